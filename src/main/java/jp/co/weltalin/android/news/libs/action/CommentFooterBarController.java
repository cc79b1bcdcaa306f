/*
 * Builds the comment bar shown at the bottom of the comment list and reply screens, plus a second
 * copy of the same layout to be placed inside the list, and wires both copies the same way: a text
 * tap notifies the ControlListener and then opens the comment form, and an icon tap only notifies
 * the listener. The constructor inflates and attaches the bar at once. initPageKey supplies the
 * content id the form falls back on when the arguments have none. attachScrollListener slides the
 * attached bar out by its height on downward scrolls and back on upward ones, and
 * collapseCommentBar resets that offset.
 */
package jp.co.weltalin.android.news.libs.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.comment.CommentFormFragment;
import jp.co.weltalin.android.news.v2.domain.CommentProfile;

/**
 * コメント一覧・返信画面の下部に出すコメントバー(プロフィールアイコンと投稿への誘導)を制御するクラス。
 * <p>
 * 誘導文をタップするとコメント投稿フォームを開き(未ログインならログイン後に開く)、アイコンをタップすると
 * {@link ControlListener} に通知する。一覧のスクロールに合わせてバーを隠す・戻す。
 */
public class CommentFooterBarController {

    /**
     * コメントバーの操作を受け取るリスナー。
     */
    public interface ControlListener {
        /** 誘導文(コメントを書く)がタップされた。 */
        void onCommentButtonClick(View view);

        /** プロフィールアイコンがタップされた。 */
        void onMyPageButtonClick(View view);
    }

    /**
     * バー上のプロフィールアイコンと誘導文。
     */
    public static class CommentBar {
        private final View root;
        private final ImageView iconView;
        private final TextView textView;

        /**
         * The layout must contain comment_bar_icon and comment_bar_text, since both views are
         * looked up by id once here and used without null checks afterwards.
         */
        CommentBar(@NonNull View root) {
            this.root = root;
            this.iconView = root.findViewById(R.id.comment_bar_icon);
            this.textView = root.findViewById(R.id.comment_bar_text);
        }

        /**
         * プロフィールのアイコン画像を表示する。URL が空なら既定のアイコンにする。
         */
        public void setIconView(@Nullable CommentProfile profile) {
            // A null profile and an empty icon URL are handled the same way, through
            // setProfileIcon(0), which shows the default drawable.
            if (profile == null || TextUtils.isEmpty(profile.getIconUrl())) {
                setProfileIcon(0);
                return;
            }
            // Glide loads the URL into the icon and crops it to a circle.
            Glide.with(iconView).load(profile.getIconUrl()).circleCrop().into(iconView);
        }

        /**
         * 画像リソースをアイコンに表示する。0 は既定のアイコン。
         */
        public void setProfileIcon(@DrawableRes int resId) {
            // 0 means "no resource" and is replaced with comment_bar_default_icon, so callers can
            // pass 0 to reset the icon.
            iconView.setImageResource(resId != 0 ? resId : R.drawable.comment_bar_default_icon);
        }

        void setText(CharSequence text) {
            textView.setText(text);
        }

        View getView() {
            return root;
        }
    }

    private final Activity activity;
    private final CommentListActivity.Arguments arguments;
    private final CommentBar commentBar;
    private final View footerView;
    @Nullable
    private ControlListener controlListener;
    @Nullable
    private String pageKey;

    public CommentFooterBarController(@NonNull Activity activity, @NonNull ViewGroup rootLayout,
                                      @NonNull CommentListActivity.Arguments arguments) {
        this.activity = activity;
        this.arguments = arguments;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The bar is inflated against rootLayout so that it gets that parent's layout params, but
        // with attachToRoot false, and is then added explicitly.
        View bar = inflater.inflate(R.layout.comment_footer_bar, rootLayout, false);
        rootLayout.addView(bar);
        commentBar = new CommentBar(bar);
        // Both copies route their taps through the same two handlers, so the listener call and the
        // form launch behave identically whichever copy is tapped.
        bar.findViewById(R.id.comment_bar_text).setOnClickListener(this::onCommentClick);
        bar.findViewById(R.id.comment_bar_icon).setOnClickListener(this::onIconClick);

        // 一覧の中に置く誘導(バーと同じ見た目・動作)
        footerView = inflater.inflate(R.layout.comment_footer_bar, null, false);
        // footerView is inflated with no parent, so it has no layout params until the list places
        // it. expandCommentBar, collapseCommentBar and scroll hiding touch only the attached bar,
        // never this copy.
        footerView.findViewById(R.id.comment_bar_text).setOnClickListener(this::onCommentClick);
        footerView.findViewById(R.id.comment_bar_icon).setOnClickListener(this::onIconClick);
    }

    public void setControlListener(@Nullable ControlListener listener) {
        this.controlListener = listener;
    }

    public CommentBar getCommentBar() {
        return commentBar;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * 投稿先の記事(コンテンツID)を設定する。引数の記事IDが無いときはこの値で投稿フォームを開く。
     */
    public void initPageKey(@NonNull String pageKey) {
        // Used only when arguments.getContentId() is null; see onCommentClick.
        this.pageKey = pageKey;
    }

    /**
     * バーの文言を既定の誘導文に戻す。
     */
    public void restoreCommentText() {
        // Resets the hint on both the attached bar and the in-list copy.
        commentBar.setText(activity.getString(R.string.comment_bar_hint));
        ((TextView) footerView.findViewById(R.id.comment_bar_text)).setText(R.string.comment_bar_hint);
    }

    /**
     * バーを表示する(true)・隠す(false)。
     */
    public void expandCommentBar(boolean visible) {
        // GONE takes the bar out of the layout entirely; collapseCommentBar sets it back to
        // VISIBLE.
        commentBar.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * スクロールで隠したバー(読み込み中に隠したバーも)を元の位置に戻す。
     */
    public void collapseCommentBar(boolean animation) {
        View bar = commentBar.getView();
        bar.setVisibility(View.VISIBLE);
        // The running scroll animation is cancelled first so that it cannot overwrite the reset
        // translation after this call.
        bar.animate().cancel();
        if (animation) {
            bar.animate().translationY(0f).start();
        } else {
            bar.setTranslationY(0f);
        }
    }

    /**
     * 一覧を下へスクロールするとバーを隠し、上へスクロールすると戻す。
     */
    public void attachScrollListener(ScrollingView scrollView) {
        // Only a RecyclerView gets the hide and show behaviour; any other ScrollingView is
        // silently ignored.
        if (!(scrollView instanceof RecyclerView)) {
            return;
        }
        ((RecyclerView) scrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                View bar = commentBar.getView();
                // The translation checks stop each scroll event from restarting the animation. For
                // example, dy=12 with the bar at 0 slides it down by its height, further positive
                // dy does nothing, and the next negative dy brings it back to 0.
                if (dy > 0 && bar.getTranslationY() == 0f) {
                    bar.animate().translationY(bar.getHeight()).start();
                } else if (dy < 0 && bar.getTranslationY() != 0f) {
                    bar.animate().translationY(0f).start();
                }
            }
        });
    }

    private void onIconClick(View view) {
        if (controlListener != null) {
            controlListener.onMyPageButtonClick(view);
        }
    }

    private void onCommentClick(View view) {
        if (controlListener != null) {
            controlListener.onCommentButtonClick(view);
        }
        // The arguments' content id wins, and pageKey is used only when it is null. If both are
        // null, null is passed to CommentFormFragment.build.
        String contentId = arguments.getContentId() != null ? arguments.getContentId() : pageKey;
        final Intent intent = new GeneralActivity.Builder(activity, CommentFormFragment.class)
                .setFragmentArguments(CommentFormFragment.build(arguments.getCommentId(), null, contentId))
                .getIntent2();
        // 未ログインの場合はログインに成功してからフォームを開く
        // (request code 1: the posted comment comes back to the list and reply screens' onActivityResult)
        if (OldCybeVio.isLoggedIn(activity)) {
            activity.startActivityForResult(intent, 1);
        } else {
            // The intent built above is kept and started only if the login callback reports
            // success, so a cancelled or failed login opens nothing.
            OldCybeVio.login(activity, isLoggedIn -> {
                if (isLoggedIn) {
                    activity.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
