/*
 * Footer for a feed list that switches among inflated loading, error and empty views and forwards
 * retry taps. initViews runs from the constructor, inflating the layout and caching the three
 * state views. showError and showLoading make the footer visible and show one state view while
 * hiding the other two. Clicks on either retry control reach the FeedFooterListener given to
 * setOnFeedFooterListener.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.domain.Error;

/**
 * フィード用フッターViewGroup
 */
public class NewsFeedFooter extends FrameLayout implements View.OnClickListener {

    private View loadingView;
    private View errorView;
    private View emptyView;
    /**
     * Optional; retry clicks are ignored while it is null.
     */
    private FeedFooterListener feedFooterListener;

    public interface FeedFooterListener {
        void onFooterAction();
    }

    // {{{ constructors
    public NewsFeedFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // }}}

    // {{{ public methods
    private void initViews(Context context) {
        // Inflates straight into this FrameLayout, and both retry controls use this class as their
        // click listener.
        inflate(context, R.layout.news_feed_footer_content, this);
        findViewById(R.id.action_retry).setOnClickListener(this);
        findViewById(R.id.tap_to_retry).setOnClickListener(this);

        loadingView = findViewById(R.id.loading);
        errorView = findViewById(R.id.error);
        emptyView = findViewById(R.id.empty);
    }

    /**
     * show error footer view
     *
     * @param error Error data
     */
    public void showError(@Nullable Error error) {
        // A null error falls back to Error.DEFAULT, so the error view always has a title and
        // image.
        if (error == null) {
            error = Error.DEFAULT;
        }
        ((TextView) errorView.findViewById(R.id.error_title)).setText(error.getTitle());
        // The description is a string resource id, and 0 or less means none; in that case the
        // previous text is left in place but the view is hidden below.
        if (error.getDescription() > 0) {
            ((TextView) errorView.findViewById(R.id.error_text)).setText(error.getDescription());
        }

        errorView.findViewById(R.id.error_text).setVisibility(error.getDescription() > 0 ? VISIBLE : GONE);
        // The retry button is shown only for retryable errors.
        errorView.findViewById(R.id.action_retry).setVisibility(error.getRetryable() ? VISIBLE : GONE);
        ((ImageView) errorView.findViewById(R.id.error_image)).setImageResource(error.getSmallImage());
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * show loading footer view
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    @Override
    public boolean isShown() {
        // Counts the footer as shown when one of its state views is shown, rather than by the
        // footer's own visibility alone.
        return errorView.isShown() || loadingView.isShown() || emptyView.isShown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_retry || v.getId() == R.id.tap_to_retry) {
            if (this.feedFooterListener != null) {
                this.feedFooterListener.onFooterAction();
            }
        }
    }

    public void setFooterBtnOnClickListener(OnClickListener onClickListener) {
        // Replaces this class as the retry button's listener, so after this call that button no
        // longer reaches FeedFooterListener, while tap_to_retry still does.
        this.errorView.findViewById(R.id.action_retry).setOnClickListener(onClickListener);
    }

    public void setOnFeedFooterListener(FeedFooterListener feedFooterListener) {
        this.feedFooterListener = feedFooterListener;
    }

    // }}}

}
