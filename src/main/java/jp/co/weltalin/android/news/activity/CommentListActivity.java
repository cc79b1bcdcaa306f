/*
 * Shows either a comment list or a reply thread for a content item, picked by the page type in the
 * launching intent, with a comment footer bar wired to that fragment. Intent extras are parsed
 * once into the inner Arguments holder, which onCreate, onHomeUp and the back handler read
 * afterwards. When the user is logged in with a token, onCreate starts a background load of the
 * user's own profile to set the bar's icon, and onDestroy disposes that subscription. Each resume
 * reapplies screen orientation and asks the login helper to refresh the token, passing a launcher
 * whose result starts the login intent again if the token has expired.
 */
package jp.co.weltalin.android.news.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.context.ContextUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ScrollingView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import io.reactivex.disposables.Disposable;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.comment.CommentListFragment;
import jp.co.weltalin.android.news.app.fragment.comment.CommentReplyFragment;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.action.CommentFooterBarController;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.domain.CommentProfileService;
import jp.co.weltalin.android.news.v2.domain.CommentProfileServiceImpl;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.CommentProfile;

import base.BaseActivity;

/**
 * コメント一覧アクティビティ
 */
public class CommentListActivity extends BaseActivity {

    private Arguments arguments;
    private CommentFooterBarController footerBarController;
    private Disposable profileDisposable = null;
    private View footerView = null;

    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> loginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onLoginResult(result));

    /**
     * Tries the declared parent first; if navigateUpTo fails, the parent is started as a new
     * launcher task with clear-top, and with no parent declared the activity just finishes.
     */
    public void navigateUp() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            if (!navigateUpTo(upIntent)) {
                // 親アクティビティへ戻れなければMAINから遷移する
                upIntent.setAction(Intent.ACTION_MAIN);
                upIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
            }
        } else {
            finish();
        }
    }

    private void onLoginResult(ActivityResult result) {
        // The result code is ignored; only token expiry decides whether login is shown again.
        if (CybeVio.INSTANCE.isExpiredAccessToken()) {
            startActivity(OldCybeVio.getLoginIntent(this));
        }
    }

    private void updateProfileIcon(final CommentProfile profile) throws Exception {
        footerBarController.getCommentBar().setIconView(profile);
    }

    /**
     * Load failures are swallowed, leaving the comment bar as it was.
     */
    private static void onProfileLoadError(final Throwable throwable) throws Exception {
        // 何もしない
    }

    @Override
    protected boolean onHomeUp() {
        // The content fragment may consume the up press first; otherwise a false canHomeUp
        // finishes here and true defers to the base class.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment instanceof ActivityEventListener) {
            if (((ActivityEventListener) fragment).isEventConsumed()) {
                return true;
            }
        }
        if (!arguments.isCanHomeUp()) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_comment_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyToolbarTheme(toolbar);
        applyStatusBarTheme();

        arguments = new Arguments(getIntent());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        CommentFooterBarController.ControlListener listener = null;
        // Page 1 builds a list from the content ID, and page 2 builds a reply view from the
        // comment and content IDs. Any other value, including the default 0 when the extra is
        // missing, returns early with no fragment, no footer controller and no back callback,
        // which is why the footer methods below check for null.
        switch (arguments.getPageType()) {
            case 1:
                CommentListFragment commentListFragment = CommentListFragment.newInstance(arguments.getContentId());
                fragment = commentListFragment;
                listener = commentListFragment;
                break;
            case 2:
                CommentReplyFragment replyFragment = CommentReplyFragment.newInstance(arguments.getCommentId(), arguments.getContentId());
                fragment = replyFragment;
                listener = replyFragment;
                break;
            default:
                return;
        }
        fragmentTransaction.replace(R.id.content_container, fragment);
        fragmentTransaction.commit();

        //CommentFooterBar
        if (fragment != null) {
            final ViewGroup rootLayout = findViewById(R.id.root_layout);
            footerBarController = new CommentFooterBarController(this, rootLayout, arguments);
            // The listener is set before the saved comment text is restored.
            footerBarController.setControlListener(listener);
            footerBarController.restoreCommentText();

            // ログイン済の場合、プロフィールのアイコンを取得してコメントバーに表示
            if (OldCybeVio.isLoggedIn(ContextUtils.getAppContext())
                    && !TextUtils.isEmpty(OldCybeVio.getAccessToken(ContextUtils.getAppContext()))) {
                // The subscription is kept so onDestroy can dispose it. It is started only here and
                // keeps running across a stop and restart.
                profileDisposable = new CommentProfileServiceImpl()
                        .loadRx(true, CommentProfileService.Type.My)
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateProfileIcon, CommentListActivity::onProfileLoadError);
            }
            // Runs right away, while the profile result posted through the main-thread scheduler
            // can only arrive after onCreate returns.
            footerBarController.getCommentBar().setProfileIcon(0);
            footerView = footerBarController.getFooterView();
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
                if (fragment instanceof ActivityEventListener) {
                    // An active fragment event swallows back. Otherwise canBackHome, false by
                    // default, chooses between navigating up to the parent and simply finishing.
                    if (((ActivityEventListener) fragment).isEventActive()) {
                        return;
                    }
                }
                if (arguments.isCanBackHome()) {
                    navigateUp();
                } else {
                    finish();
                }
            }
        });
    }

    public View getFooterView() {
        // Null when onCreate returned early for an unknown page type.
        return footerView;
    }

    public void setFooterBarVisible(final boolean visible) {
        if (footerBarController != null) {
            footerBarController.expandCommentBar(visible);
        }
    }

    public void refreshFooterBar(final boolean animation) {
        if (footerBarController != null) {
            footerBarController.restoreCommentText();
            footerBarController.collapseCommentBar(animation);
        }
    }

    public void setFooterMessage(@NonNull String textMsg) {
        if (footerBarController != null) {
            footerBarController.initPageKey(textMsg);
        }
    }

    public void attachScrollView(final ScrollingView scrollView) {
        if (footerBarController != null) {
            footerBarController.attachScrollListener(scrollView);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to list and reply fragments; other fragments in the manager
        // do not receive them.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof CommentListFragment
                        || fragment instanceof CommentReplyFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // デバイスの画面の向きを設定値に応じて変更する
        final OrientationSetting orientationSetting = new OrientationSetting(getApplicationContext());
        final int screenOrientation = orientationSetting.getOrientationMode();
        setRequestedOrientation(screenOrientation);

        // Runs on every resume, so token expiry is checked each time the screen comes back.
        OldCybeVio.refreshToken(this, loginLauncher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when the user was not logged in or onCreate returned before the footer setup.
        if (profileDisposable != null) {
            profileDisposable.dispose();
        }
    }

    /**
     * 登録時引数保持クラス
     */
    public class Arguments {
        private final String commentId;
        private final String contentId;

        @CommentBuilder.PageType
        private final int page;
        private final boolean canBackHome;
        private final boolean canHomeUp;

        /**
         * Absent extras give page 0, canBackHome false and canHomeUp true, and leave both IDs
         * null.
         */
        public Arguments(final Intent intent) {
            page = intent.getIntExtra("key_page", 0);
            commentId = intent.getStringExtra("key_comment_id");
            canBackHome = intent.getBooleanExtra("key_can_back_home", false);
            canHomeUp = intent.getBooleanExtra("key_can_home_up", true);
            contentId = intent.getStringExtra("key_content_id");
        }

        public boolean isCanBackHome() {
            return canBackHome;
        }

        public boolean isCanHomeUp() {
            return canHomeUp;
        }

        public String getCommentId() {
            return commentId;
        }

        @Nullable
        public String getContentId() {
            return contentId;
        }

        @CommentBuilder.PageType
        public int getPageType() {
            return page;
        }
    }
}
