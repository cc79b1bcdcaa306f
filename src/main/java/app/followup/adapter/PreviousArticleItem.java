/*
 * Shows the display date of an earlier follow-up entry in a single-text row. Binding sets only
 * that date, and padding is left as the layout defines it.
 */
package app.followup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailPreviousData;

public class PreviousArticleItem implements AdapterItem<PreviousArticleItem.PreviousArticleViewHolder, FollowUpDetailPreviousData> {

    /**
     * Supplies the date for binding and is also returned by getData.
     */
    private final FollowUpDetailPreviousData previous;

    public PreviousArticleItem(final FollowUpDetailPreviousData previous) {
        this.previous = previous;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_previous;
    }

    @Override
    public void bindViewHolder(final PreviousArticleViewHolder holder, final int position) {
        // Only the text changes per bind, so a recycled holder needs nothing else reset.
        PreviousArticleViewHolder.getDateView(holder).setText(previous.getDisplayDate());
    }

    /**
     * Neighbouring rows have no effect on this row's padding.
     */
    @Override
    public void applyPadding(final PreviousArticleViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        /** no-op **/
    }

    @Override
    public FollowUpDetailPreviousData getData() {
        return previous;
    }

    /**
     * Holds the one date view, found once when the holder is created.
     */
    public static class PreviousArticleViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;

        static TextView getDateView(final PreviousArticleViewHolder holder) {
            return holder.dateView;
        }

        public PreviousArticleViewHolder(final View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.previous_article_date);
        }
    }
}
