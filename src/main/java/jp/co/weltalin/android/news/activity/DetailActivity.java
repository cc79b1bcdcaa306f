/*
 * Shows one article screen. onCreate reads DetailData from the launching intent, observes the
 * LiveData of DetailArticleViewModel and asks it to load the article. A loaded article arrives in
 * onDetailLoaded, which records reading history and puts an ArticleTimeLineFragment into
 * tab_layout_frame. A load error swaps in a RetryErrorFragment whose onRetry loads again. Video
 * state from the view model moves a custom view into a fullscreen container and flips window
 * flags, and Back and onPause leave fullscreen before anything else. The options menu opens a
 * font-size dialog that saves the size and refetches, or a share dialog.
 */
package jp.co.weltalin.android.news.activity;

import app.context.ContextUtils;

import analytics.LocalPushSessionObserver;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import news.ui.CommentTooltip;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.fragment.RetryErrorFragment;
import jp.co.weltalin.android.news.app.fragment.detail.ArticleTimeLineFragment;
import jp.co.weltalin.android.news.app.fragment.detail.DetailArticleViewModel;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.libs.detail.DetailData;
import jp.co.weltalin.android.news.libs.detail.DetailPageDataAccessor;
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData;
import jp.co.weltalin.android.news.libs.read.model.ReadFollowUpList;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.tools.BuildProperty;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.NewsAppIndex;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView;
import jp.co.weltalin.android.news.v2.domain.Error;
import jp.co.weltalin.android.news.v2.domain.ReadHistory;
import jp.co.weltalin.android.news.v2.domain.ReadingHistory;
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryServiceImpl;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl;
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;
import jp.co.weltalin.android.news.v2.ext.DrawableKt;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;

import base.BaseActivity;

public class DetailActivity extends BaseActivity implements DetailPageDataAccessor, RetryErrorFragment.RetryListener {

    /**
     * Added as a lifecycle observer in onCreate, so it follows this activity's lifecycle events
     * from then on.
     */
    private LocalPushSessionObserver lifecycleObserver = new LocalPushSessionObserver(this);
    private DetailArticleViewModel viewModel;
    /**
     * Assigned in onCreate from the intent and refreshed by updateFromDetail whenever an article
     * arrives. Other methods read it freely, and getDetailData hands it to fragments through
     * DetailPageDataAccessor.
     */
    private DetailData detailData;

    private NewsAppIndex appIndex;
    private CommentTooltip actionTooltip;

    /**
     * Holds the read-history and read-achievement subscriptions made in showArticle. onStop clears
     * it, which disposes any that are still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set to the tooltip's view only when the font-size tooltip is shown in onCreateOptionsMenu;
     * otherwise it stays null.
     */
    public View customView = null;

    /**
     * Stored when video enters fullscreen. Back and onPause call onCustomViewHidden on it only
     * while the view model still reports fullscreen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * True only between onResume and onPause, so onWindowFocusChanged pauses autoplay video only
     * for focus lost while the activity is in front.
     */
    private boolean resumed = false;
    /**
     * Set in onDestroy so late article or error callbacks do nothing.
     */
    private boolean destroyed;
    private View placeholderView;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. onResume passes it to OldCybeVio.refreshToken, and its
     * result lands in onLoginResult.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onLoginResult
    );

    private void showArticle(@NonNull final NewsJoinDetailData articleData, Bundle savedInstanceState) {
        // One read ID built from service type, article ID and content ID serves both the read
        // history and the read-achievement save below.
        final String readId = ReadHistory.Companion.readId(detailData.getServiceType(), articleData.getArticleId(), articleData.getShannonContentId());
        final String url = articleData.getShare().getUrl();

        // トピックス詳細からの場合は、既読IDに追加するのみ
        if ("topics_detail".equals(getIntent().getStringExtra("referrer"))) {
            // 既読IDに保存
            new ReadHistory().setRead(readId, detailData.getServiceType(), url);
        } else {
            // For every other referrer, the history entry is written on the IO scheduler and
            // observed on main. Both callbacks are empty, so the outcome has no visible effect.
            ReadingHistory history = new ReadingHistory(articleData);
            disposables.add(
                new ReadingHistoryServiceImpl().add(history)
                    .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                    .observeOn(SchedulerProvider.INSTANCE.getMainScheduler())
                    .subscribe(DetailActivity::onReadSaved, DetailActivity::onReadSaveError));

            // 読了実績を保存し、成功・失敗どちらの場合も既読にする
            disposables.add(
                new ActionProgramSaveServiceImpl().saveReadAchievedRx(new Date(), readId)
                    .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                    .observeOn(SchedulerProvider.INSTANCE.getMainScheduler())
                    .subscribe(() -> this.markReadOnComplete(readId, url), e -> this.markReadOnError(readId, url, e))
            );
        }

        // 初回のみfragmentを作成して表示する。
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so replacing it
            // again would drop its state. commitAllowingStateLoss lets this commit run even after
            // state has been saved, at the cost of the transaction not being kept.
            Fragment fragment = new ArticleTimeLineFragment();
            Bundle args = new Bundle();
            args.putSerializable("article_data", articleData);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_layout_frame, fragment, "fragment_detail")
                .commitAllowingStateLoss();
        }
    }

    /**
     * Hides the comment footer and puts the error fragment in the same container under the same
     * tag as the article fragment, so one always replaces the other.
     */
    private void showError(Error error) {
        (findViewById(R.id.comment_footer)).setVisibility(View.GONE);
        RetryErrorFragment errorFragment = RetryErrorFragment.newInstanceWithDetail(error, detailData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_layout_frame, errorFragment, "fragment_detail");
        transaction.commitAllowingStateLoss();
    }

    private static void onReadSaved() throws Exception {
    }

    private static void onReadSaveError(Throwable throwable) throws Exception {
    }

    private void markReadOnComplete(String readId, String url) throws Exception {
        new ReadHistory().setRead(readId, detailData.getServiceType(), url);
    }

    /**
     * The error is ignored: the article is marked read exactly as on success.
     */
    private void markReadOnError(String readId, String url, Throwable throwable) throws Exception {
        new ReadHistory().setRead(readId, detailData.getServiceType(), url);
    }

    /**
     * The result itself is not inspected. The access token is checked again, and the login screen
     * is relaunched if it is still expired.
     */
    private void onLoginResult(ActivityResult result) {
        if (CybeVio.INSTANCE.isExpiredAccessToken()) {
            startActivity(OldCybeVio.getLoginIntent(this));
        }
    }

    /**
     * Each value the article LiveData delivers repeats the read recording and indexing. It also
     * re-places the fragment when the activity was not restored, because the captured
     * savedInstanceState is the one from onCreate.
     */
    private void onDetailLoaded(Bundle savedInstanceState, NewsJoinDetailData data) {
        if (!destroyed) {
            detailData.updateFromDetail(data);
            showArticle(data, savedInstanceState);
            appIndex.indexArticle(data);
        }
    }

    private void onDetailError(jp.co.weltalin.android.news.v2.domain.Error error) {
        if (!destroyed) {
            showError(error);
        }
    }

    private void setPlaceholderVisible(Boolean isLoading) {
        if (isLoading) {
            placeholderView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts to each video state from the view model, using views that onCreate finds once and
     * passes in.
     */
    private void onFullscreenChanged(
        FrameLayout fullscreen,
        CommentFooterView commentView,
        AppBarLayout appBar,
        DetailArticleViewModel.VideoFullScreen videoState
    ) {
        final boolean isFullscreen = videoState.isFullScreen();
        final View videoView = videoState.getVideoView();
        final WebChromeClient.CustomViewCallback callback = videoState.getChromeCallback();
        // The footer is only toggled when comments are enabled and an article is loaded, so a
        // footer hidden by showError stays hidden.
        final boolean shouldShowFooter = viewModel.isCommentSettingVisible() && viewModel.getArticle().getValue() != null;

        // Leaving fullscreen drops the video view, restores the orientation from the user's
        // setting and forces the window back out of fullscreen.
        if (!isFullscreen) {
            fullscreen.removeAllViews();
            fullscreen.setVisibility(View.GONE);

            applyOrientationSetting();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (shouldShowFooter) {
                commentView.setVisibility(View.VISIBLE);
            }
        } else if (videoView != null && callback != null) {
            customViewCallback = callback;
            (fullscreen).addView(videoView);
            fullscreen.setVisibility(View.VISIBLE);

            // Lets the video rotate freely. applyOrientationSetting puts the user's orientation
            // back on exit.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            appBar.setExpanded(false, true);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (shouldShowFooter) {
                commentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A menu item with a custom action view does not reach onOptionsItemSelected by itself, so the
     * click is forwarded. The view argument is unused.
     */
    private void onActionViewClick(MenuItem item, View v) {
        onOptionsItemSelected(item);
    }

    /**
     * which is the chosen index in getFontSizeList. After saving it, the same service type and ID
     * are fetched again so the article shows the new size.
     */
    private void onDisplayModeSelected(DialogInterface dialog, int which) {
        viewModel.saveFontSize(which);
        viewModel.fetchArticle(detailData.getServiceType(), detailData.getId(), true);
        dialog.dismiss();
    }

    /**
     * Navigates up only when DetailData asks for it, then finishes unless up navigation has
     * already finished the activity. It returns true in every case.
     */
    @Override
    protected boolean onHomeUp() {
        if (this.detailData.getShouldHomeUp()) {
            navigateUpToParent();
        }

        if (!isFinishing()) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The view model is also added as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        viewModel = ViewModelProviders.of(this).get(DetailArticleViewModel.class);
        getLifecycle().addObserver(viewModel);
        getLifecycle().addObserver(lifecycleObserver);

        // The lambda captures this onCreate's savedInstanceState for every later delivery.
        viewModel.getArticle().observe(this, data -> onDetailLoaded(savedInstanceState, data));
        viewModel.getError().observe(this, this::onDetailError);

        final Toolbar toolbar = findViewById(R.id.detail_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        placeholderView = findViewById(R.id.tab_layout_placeholder);

        // Colors from DetailData tint the toolbar background, status bar, navigation icon and menu
        // icons.
        detailData = DetailData.fromIntent(getIntent());
        toolbar.setBackgroundColor(detailData.getSecondaryTextColor());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        FrameLayout fullscreen = findViewById(R.id.fullscreen_custom_content);
        final CommentFooterView commentView = findViewById(R.id.comment_footer);

        // Any drag on the comment sheet snaps it back to expanded, so the user cannot drag it
        // closed.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(commentView);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                /* ignored */
            }
        });

        viewModel.getLoadingState().observe(this, this::setPlaceholderVisible);
        viewModel.getVideoState().observe(this, (state) -> onFullscreenChanged(fullscreen, commentView, appBarLayout, state));

        // Light system-bar icons are set only in light mode. From Android P on, the navigation bar
        // gets light icons too, and below P only the status bar does.
        if (!ContextUtils.isDarkModeEnabled()) {
            if (BuildVersionKt.isPOrLater(new Build())) {
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        getWindow().setStatusBarColor(detailData.getTextColor());
        if (toolbar.getNavigationIcon() != null) {
            // mutate() gives this icon its own drawable state, so the tint does not spread to
            // other users of the same drawable.
            DrawableKt.tint(toolbar.getNavigationIcon().mutate(), detailData.getAccentColor());
        }

        // フォローアップIDがあれば既読リストに追加する。
        if (!TextUtils.isEmpty(detailData.getFollowUpId())) {
            ReadFollowUpList.add(this, detailData.getFollowUpId(), 0);
        }

        appIndex = new NewsAppIndex(this);
        try {
            // If the load throws, a release build shows the NOT_FOUND error screen, while other
            // builds rethrow wrapped so the failure surfaces at once.
            viewModel.loadArticle(detailData.getServiceType(), detailData.getId());
        }
        // 読み込みに失敗した場合、リリースビルドではNOT_FOUNDのエラー画面を表示する。
        catch (Exception e) {
            if (BuildProperty.isReleaseBuild()) {
                viewModel.showLoading();
                showError(Error.NOT_FOUND);
            } else {
                throw new UnsupportedOperationException(e);
            }
        }

        // Back first closes fullscreen video, using the same test as onPause. Only when no video
        // is fullscreen does it emit a refresh and then go up or finish, depending on DetailData.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (customViewCallback != null && viewModel.getVideoState().getValue() != null && viewModel.getVideoState().getValue().isFullScreen()) {
                    customViewCallback.onCustomViewHidden();
                    viewModel.exitFullScreen();
                } else {
                    viewModel.emitRefresh();
                    if (detailData.getShouldHomeUp()) {
                        navigateUpToParent();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        MenuItem item = menu.findItem(R.id.menu_detail_font_size);
        // Wires the action view's click through onActionViewClick, because clicks on a custom
        // action view bypass normal menu dispatch.
        item.getActionView().setOnClickListener((v) -> onActionViewClick(item, v));

        // The tooltip appears only when the view model says so. Its view is kept in customView,
        // and the tutorial view is tracked.
        if (viewModel.shouldShowFontSizeTooltip()) {
            actionTooltip = new CommentTooltip(this, item.getActionView());
            actionTooltip.show();
            customView = actionTooltip.findTooltipView(getWindow());
            viewModel.trackTutorialView();
        }

        final int actionColor = detailData.getAccentColor();
        final Drawable actionIcon = menu.findItem(R.id.menu_detail_share).getIcon().mutate();
        final ImageView actionButton = item.getActionView().findViewById(R.id.action_icon);

        // The share icon and the font-size button are both tinted with the article's accent color.
        DrawableKt.tint(actionIcon, actionColor);
        actionButton.setColorFilter(actionColor);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every selected item ID goes to the view model first, before the switch decides what else
        // to do.
        viewModel.selectFontSize(item.getItemId());
        switch (item.getItemId()) {
            case R.id.menu_detail_font_size: {
                // The first tap on the font-size item hides the tooltip and records that it was
                // shown.
                if (actionTooltip != null) {
                    actionTooltip.hide();
                    viewModel.markFontSizeTooltipShown();
                }
                // The dialog preselects the current size index, and a choice goes to
                // onDisplayModeSelected.
                new AlertDialog.Builder(this, R.style.ListAlertDialogStyle)
                    .setTitle(R.string.sidefeed_text_font_size)
                    .setSingleChoiceItems(viewModel.getFontSizeList(), viewModel.getFontSizeIndex(), this::onDisplayModeSelected)
                    .show();
                break;
            }
            case R.id.menu_detail_share: {
                NewsJoinDetailData data = viewModel.getArticle().getValue();
                // Without a loaded article or a share URL there is nothing to share, so the tap
                // does nothing.
                if (data == null || TextUtils.isEmpty(data.getShare().getUrl())) {
                    break;
                }

                String service = data.getService();
                String title = data.getTitle();
                // When a provider name exists and the service is not "tpc", the share title is
                // formatted from the article title and the provider name by the string resource.
                if (!TextUtils.isEmpty(data.getCpName()) && !"tpc".equals(service)) {
                    title = String.format(getString(R.string.tpc_template_share_title_with_provider), data.getTitle(), data.getCpName());
                }

                ShareDialogFragment.ShareData shareData = new ShareDialogFragment.ShareData();
                shareData.setTemplate(R.string.preference_share_all)
                    .setTitle(title)
                    .setUrl(data.getShare().getUrl());
                ShareDialogFragment.display(getSupportFragmentManager(), shareData);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        // Both handled items fall through to false. Only unmatched IDs go to the superclass.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // Leaves fullscreen video before the activity goes to the background, the same way Back
        // does.
        if (customViewCallback != null && viewModel.getVideoState().getValue() != null && viewModel.getVideoState().getValue().isFullScreen()) {
            customViewCallback.onCustomViewHidden();
            viewModel.exitFullScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Reapplied on every resume so a changed orientation setting takes effect when the user
        // returns.
        setRequestedOrientation(new OrientationSetting(getApplicationContext()).getOrientationMode());
        OldCybeVio.refreshToken(this, this.loginLauncher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-indexes an already loaded article each time the activity becomes visible again.
        // onStop calls appIndex.start.
        if (viewModel.getArticle().getValue() != null) {
            appIndex.indexArticle(viewModel.getArticle().getValue());
        }
    }

    @Override
    protected void onStop() {
        // Clears rather than disposes, so the container stays usable for later saves.
        if (disposables != null) {
            disposables.clear();
        }
        appIndex.start();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus && resumed) {
            new VideoAutoPlayManager().pause();
        }
    }

    @Override
    public DetailData getDetailData() {
        return detailData;
    }

    public void applyOrientationSetting() {
        setRequestedOrientation(new OrientationSetting(getApplicationContext()).getOrientationMode());
    }

    /**
     * CLEAR_TOP and SINGLE_TOP reuse an existing parent instance. When navigateUpTo returns false,
     * the parent is started directly. Nothing happens if no parent activity is declared.
     */
    public final void navigateUpToParent() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!navigateUpTo(upIntent)) {
                startActivity(upIntent);
            }
        }
    }

    @Override
    public void onRetry() {
        // Retry is ignored while offline. Otherwise the load and its failure handling match
        // onCreate.
        if (!Network.isConnected(this)) {
            return;
        }
        try {
            viewModel.loadArticle(detailData.getServiceType(), detailData.getId());
        }
        catch (Exception e) {
            if (BuildProperty.isReleaseBuild()) {
                viewModel.showLoading();
                showError(Error.NOT_FOUND);
            } else {
                throw new UnsupportedOperationException(e);
            }
        }
    }

}
