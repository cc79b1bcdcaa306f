/*
 * Binds one follow-up article to a list row that shows its title, date, an optional thumbnail and
 * a divider. Colours and spacing sizes are resolved once in the constructor and reused on every
 * bind. bindViewHolder fills the views from the article data. applyPadding then sets the top and
 * bottom padding from the layout IDs of the rows before and after it. The view holder looks up its
 * child views once and exposes them through static getters.
 */
package app.followup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import app.date.ListColors;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.app.view.NewsTextView;
import jp.co.weltalin.android.news.libs.base.data.ImageData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;

public class ArticleItem implements AdapterItem<ArticleItem.ArticleViewHolder, FollowUpDetailArticleData> {

    /**
     * The article this row shows, which getData also returns.
     */
    private FollowUpDetailArticleData article;
    /**
     * Attached to the whole row view on every bind, so it can be null and the row then has no
     * click handler.
     */
    final View.OnClickListener clickListener;

    /**
     * Padding used when there is no neighbouring row on that side.
     */
    final int largeSpacing;
    final int smallSpacing;
    final int mediumSpacing;

    /**
     * Date colour for the most recent article; any other article gets readTitleColor.
     */
    final int recentTitleColor;
    final int readTitleColor;

    public ArticleItem(final Context context,
                       final FollowUpDetailArticleData article,
                       final View.OnClickListener clickListener) {
        this.article = article;
        this.clickListener = clickListener;
        // Pixel sizes are resolved here, once per item, so binding and padding never need a
        // Context.
        final Resources resources = context.getResources();
        largeSpacing = resources.getDimensionPixelSize(R.dimen.spacing_extra_large);
        smallSpacing = resources.getDimensionPixelSize(R.dimen.spacing_small);
        mediumSpacing = resources.getDimensionPixelSize(R.dimen.spacing_small_medium);
        recentTitleColor = ContextCompat.getColor(context, R.color.dodger_blue);
        readTitleColor = ContextCompat.getColor(context, R.color.brownish_grey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_articlelist;
    }

    /**
     * Each call overwrites every view property it touches, so a recycled holder shows nothing from
     * the article it showed before.
     */
    @Override
    public void bindViewHolder(final ArticleViewHolder holder, final int position) {

        ArticleViewHolder.getTitleView(holder).setText(article.getTitle());
        ArticleViewHolder.getDateView(holder).setText(article.getDisplayDate());
        ArticleViewHolder.getDateView(holder).setTextColor(
                article.isMostRecent() ? recentTitleColor : readTitleColor);

        ArticleViewHolder.getTitleView(holder).setTextColor(
                ListColors.listTitleColor(article.isRead()));

        // Visibility depends only on isDisplay; the image content is still set or replaced by a
        // placeholder below even when the view is hidden.
        ArticleViewHolder.getImageView(holder).setVisibility(
                article.isDisplay() ? View.VISIBLE : View.GONE);

        final ImageData imageData = article.getImage();
        // A missing image or an empty URL both fall back to the placeholder, so the view never
        // keeps a thumbnail from a recycled row.
        if (imageData != null && !TextUtils.isEmpty(imageData.getUrl())) {
            ArticleViewHolder.getImageView(holder).setImageData(imageData);
        } else {
            ArticleViewHolder.getImageView(holder).showPlaceholder();
        }

        // The divider shows only when isAttention returns exactly 1; any other value hides it.
        ArticleViewHolder.getDivider(holder).setVisibility(
                article.isAttention() == 1 ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused; this replaces the listener left by the
        // previous item.
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * For example, with a simple article row above and a wide article row below, top padding is
     * smallSpacing and bottom padding is mediumSpacing. With no row above, top padding is
     * largeSpacing.
     */
    @Override
    public void applyPadding(final ArticleViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        // A non-positive view type means there is no neighbouring item
        final int topPadding;
        if (beforeItemViewType > 0) {
            switch (beforeItemViewType) {
                case R.layout.view_followup_articlelist:
                case R.layout.view_followup_simple_articlelist:
                    topPadding = smallSpacing;
                    break;
                // This case and the default give the same value, so any neighbour above other than
                // a plain or simple article row gets mediumSpacing.
                case R.layout.view_followup_wide_articlelist:
                    topPadding = mediumSpacing;
                    break;
                default:
                    topPadding = mediumSpacing;
                    break;
            }
        } else {
            topPadding = largeSpacing;
        }
        final int bottomPadding;
        if (afterItemViewType > 0) {
            switch (afterItemViewType) {
                case R.layout.view_followup_articlelist:
                case R.layout.view_followup_simple_articlelist:
                    bottomPadding = smallSpacing;
                    break;
                default:
                    bottomPadding = mediumSpacing;
                    break;
            }
        } else {
            bottomPadding = largeSpacing;
        }

        // Only top and bottom are changed; the left and right padding from the layout are kept.
        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                topPadding,
                holder.itemView.getPaddingRight(),
                bottomPadding
        );
    }

    @Override
    public FollowUpDetailArticleData getData() {
        return article;
    }

    /**
     * Child views are looked up once, in the constructor, and are reached through the static
     * getters instead of repeated findViewById calls.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        private final NewsImageView imageView;

        private final NewsTextView titleView;

        private final View divider;

        private final TextView dateView;

        static TextView getDateView(final ArticleViewHolder holder) {
            return holder.dateView;
        }

        static NewsImageView getImageView(final ArticleViewHolder holder) {
            return holder.imageView;
        }

        static View getDivider(final ArticleViewHolder holder) {
            return holder.divider;
        }

        static NewsTextView getTitleView(final ArticleViewHolder holder) {
            return holder.titleView;
        }

        /**
         * The casts assume the inflated layout is view_followup_articlelist, the layout whose IDs
         * are looked up here.
         */
        public ArticleViewHolder(final View view) {
            super(view);
            imageView = (NewsImageView) view.findViewById(R.id.followup_article_img);
            titleView = (NewsTextView) view.findViewById(R.id.followup_article_title);
            divider = view.findViewById(R.id.followup_article_divider);
            dateView = (TextView) view.findViewById(R.id.followup_article_time);
        }
    }
}
