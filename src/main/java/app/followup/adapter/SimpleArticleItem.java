/*
 * Shows an article as a plain title-and-date row that cannot be tapped. The title colour depends
 * on whether the article has been read. Consecutive simple rows are packed together by removing
 * the padding between them, and every other edge gets the extra-large spacing. The view holder
 * caches the title and date views.
 */
package app.followup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import app.date.ListColors;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;

public class SimpleArticleItem implements AdapterItem<SimpleArticleItem.SimpleArticleViewHolder, FollowUpDetailArticleData> {

    private final FollowUpDetailArticleData article;
    /**
     * The extra-large spacing in pixels, applied to any edge that does not touch another simple
     * row.
     */
    private final int spacing;

    public SimpleArticleItem(final Context context, final FollowUpDetailArticleData article) {
        this.article = article;
        final Resources resources = context.getResources();
        spacing = resources.getDimensionPixelSize(R.dimen.spacing_extra_large);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_simple_articlelist;
    }

    @Override
    public void bindViewHolder(final SimpleArticleViewHolder holder, final int position) {

        SimpleArticleViewHolder.getTitleView(holder).setText(article.getTitle());
        SimpleArticleViewHolder.getDateView(holder).setText(article.getDisplayDate());
        SimpleArticleViewHolder.getTitleView(holder).setTextColor(
                ListColors.listTitleColor(article.isRead()));

        // Removing the listener alone would leave the view clickable, because setting a listener
        // marks a view clickable; setClickable(false) is also needed so the row takes no touch
        // feedback.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
    }

    @Override
    public void applyPadding(final SimpleArticleViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        // For example, in three simple rows in a row, the first gets spacing on top and 0 below,
        // the middle gets 0 on both sides and the last gets 0 on top and spacing below. A lone
        // simple row gets spacing on both sides.
        final boolean isBeforeSimpleView = beforeItemViewType == R.layout.view_followup_simple_articlelist;
        final boolean isAfterSimpleView = afterItemViewType == R.layout.view_followup_simple_articlelist;

        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                isBeforeSimpleView ? 0 : spacing,
                holder.itemView.getPaddingRight(),
                isAfterSimpleView ? 0 : spacing
        );
    }

    @Override
    public FollowUpDetailArticleData getData() {
        return article;
    }

    /**
     * Title and date views are looked up once when the holder is created.
     */
    public static class SimpleArticleViewHolder extends RecyclerView.ViewHolder {
        private final NewsTextView titleView;

        private final TextView dateView;

        static TextView getDateView(final SimpleArticleViewHolder holder) {
            return holder.dateView;
        }

        static NewsTextView getTitleView(final SimpleArticleViewHolder holder) {
            return holder.titleView;
        }

        public SimpleArticleViewHolder(final View view) {
            super(view);
            titleView = (NewsTextView) view.findViewById(R.id.followup_article_title);
            dateView = (TextView) view.findViewById(R.id.followup_article_time);
        }
    }
}
