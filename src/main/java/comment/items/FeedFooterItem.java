/*
 * Footer row at the end of a feed list, showing either a loading indicator or an error with the
 * footer listener attached. The owner calls setFooterState and setFooterListener and then rebinds.
 * bind reads the stored state and error and reconfigures the NewsFeedFooter view, and getData
 * exposes the state integer.
 */
package comment.items;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsFeedFooter;

public class FeedFooterItem implements AdapterItem<FeedFooterItem.FeedFooterViewHolder, Integer> {

    public static class FeedFooterViewHolder extends RecyclerView.ViewHolder {

        final NewsFeedFooter footer;

        public FeedFooterViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the footer, so the layout's root must be a NewsFeedFooter or
            // this cast throws ClassCastException.
            footer = (NewsFeedFooter) itemView;
        }

        public static int layoutId() {
            return R.layout.feed_list_footer;
        }
    }

    /**
     * 1 means error; 0 and every other value mean loading, as bind shows.
     */
    private int footerState = 0;

    @Nullable
    private jp.co.weltalin.android.news.v2.domain.Error error;

    private NewsFeedFooter.FeedFooterListener footerListener;

    @Override
    public void bind(FeedFooterViewHolder holder, int position) {
        // Only the error state wires the listener. The loading branch passes null, so a recycled
        // holder keeps no listener left over from an earlier error bind.
        if (footerState == 1) {
            holder.footer.showError(error);
            holder.footer.setOnFeedFooterListener(footerListener);
        } else {
            holder.footer.showLoading();
            holder.footer.setOnFeedFooterListener(null);
        }
    }

    @Override
    public Integer getData() {
        return footerState;
    }

    /**
     * Changes show only on the next bind; the error may be null and is passed straight to
     * showError.
     */
    public void setFooterState(int footerState,
            @Nullable jp.co.weltalin.android.news.v2.domain.Error error) {
        this.footerState = footerState;
        this.error = error;
    }

    public void setFooterListener(NewsFeedFooter.FeedFooterListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_list_footer;
    }
}
