/*
 * Binds one follow-up article to a wide row with a large image, title, description, date and
 * divider. The date colour and divider follow the same rules as the standard article row: blue for
 * the most recent article, and a divider only when the attention value is 1. The image comes from
 * the article's wide image, not its thumbnail. Padding is left as the layout defines it. The view
 * holder caches all five child views.
 */
package app.followup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterItem;
import app.date.ListColors;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsImageView;
import jp.co.weltalin.android.news.libs.base.data.ImageData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;

public class WideArticleItem implements AdapterItem<WideArticleItem.WideArticleViewHolder, FollowUpDetailArticleData> {

    private final FollowUpDetailArticleData article;
    /**
     * Attached to the whole row on every bind; a null value leaves the row with no click handler.
     */
    private final View.OnClickListener clickListener;

    /**
     * Resolved once in the constructor: recentColor for the most recent article's date, readColor
     * for every other one.
     */
    private final int recentColor;
    private final int readColor;

    public WideArticleItem(final Context context,
                           final FollowUpDetailArticleData article,
                           final View.OnClickListener clickListener) {
        this.article = article;
        this.clickListener = clickListener;
        recentColor = ContextCompat.getColor(context, R.color.dodger_blue);
        readColor = ContextCompat.getColor(context, R.color.brownish_grey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_followup_wide_articlelist;
    }

    @Override
    public void bindViewHolder(final WideArticleViewHolder holder, final int position) {
        // Set first and on every bind, so a recycled holder does not keep the previous item's
        // handler.
        holder.itemView.setOnClickListener(clickListener);

        WideArticleViewHolder.getTitleView(holder).setText(article.getTitle());
        WideArticleViewHolder.getDateView(holder).setText(article.getDisplayDate());
        // Unlike the standard article row, this row also shows the description text.
        WideArticleViewHolder.getDescriptionView(holder).setText(article.getDescription());
        WideArticleViewHolder.getDateView(holder).setTextColor(
                article.isMostRecent() ? recentColor: readColor);

        WideArticleViewHolder.getTitleView(holder).setTextColor(
                ListColors.listTitleColor(article.isRead()));

        // A null wide image, or one with an empty URL, shows the placeholder instead, so the view
        // is never left with the previous item's picture.
        final ImageData imageData = article.getWideImage();
        if (imageData != null && !TextUtils.isEmpty(imageData.getUrl())) {
            WideArticleViewHolder.getWideImageView(holder).setImageData(imageData);
        } else {
            WideArticleViewHolder.getWideImageView(holder).showPlaceholder();
        }
        // Any attention value other than exactly 1 hides the divider.
        WideArticleViewHolder.getDivider(holder).setVisibility(article.isAttention() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Spacing around wide rows comes from the neighbouring rows' own padding.
     */
    @Override
    public void applyPadding(final WideArticleViewHolder holder, final int beforeItemViewType, final int afterItemViewType) {
        /** no-op **/
    }


    @Override
    public FollowUpDetailArticleData getData() {
        return article;
    }

    /**
     * Views are looked up once at creation; the title and date share IDs with the standard article
     * layout.
     */
    public static class WideArticleViewHolder extends RecyclerView.ViewHolder {

        private final NewsImageView wideImageView;

        private final TextView titleView;

        private final View divider;

        private final TextView dateView;

        private final TextView descriptionView;

        static TextView getDateView(final WideArticleViewHolder holder) {
            return holder.dateView;
        }

        static TextView getDescriptionView(final WideArticleViewHolder holder) {
            return holder.descriptionView;
        }

        static View getDivider(final WideArticleViewHolder holder) {
            return holder.divider;
        }

        static TextView getTitleView(final WideArticleViewHolder holder) {
            return holder.titleView;
        }

        static NewsImageView getWideImageView(final WideArticleViewHolder holder) {
            return holder.wideImageView;
        }

        public WideArticleViewHolder(final View view) {
            super(view);
            wideImageView = (NewsImageView) view.findViewById(R.id.followup_wide_article_img);
            titleView = (TextView) view.findViewById(R.id.followup_article_title);
            divider = view.findViewById(R.id.followup_article_divider);
            dateView = (TextView) view.findViewById(R.id.followup_article_time);
            descriptionView = (TextView) view.findViewById(R.id.followup_wide_article_description);
        }
    }
}
