/*
 * Holds the child views of one ranking row, looked up once at construction, and fills them from a
 * RankingArticleItem in bind(). The rank label goes in titleView and the article title in
 * subtitleView, so setTitleColor recolors the article title.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.context.getDimensionById
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.ranking.RankingArticleItem
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

internal class RankingItemViewHolder(view: View) {
    private val titleView: TextView = view.findViewById(R.id.title_text_view)
    private val thumbnailView: NewsImageView = view.findViewById(R.id.article_image_view)
    private val subtitleView: TextView = view.findViewById(R.id.subtitle_text_view)
    private val publisherView: TextView = view.findViewById(R.id.publisher_text_view)
    private val dateView: TextView = view.findViewById(R.id.date_text_view)
    private val durationView: VideoDurationView = view.findViewById(R.id.video_duration_view)

    fun bind(data: RankingArticleItem) {
        subtitleView.text = data.title
        subtitleView.setTextColor(ListColors.listTitleColor(data.isRead))
        titleView.text = data.rankLabel
        // The rank is passed as the background drawable's level, so a level-aware drawable can
        // vary by rank.
        titleView.background.level = data.rank
        // rankTextSize is a dimension resource id resolved to pixels, hence COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionById(data.rankTextSize))
        if (data.hasImage) {
            thumbnailView.loadUrl(data.imageUrl)
        } else {
            thumbnailView.showPlaceholder()
        }
        // Video rows show the duration and use a different thumbnail background color.
        if (data.hasVideo) {
            durationView.visibility = View.VISIBLE
            durationView.setText(data.durationLabel)
            thumbnailView.setBackgroundResource(R.color.v2_list_image_background_color)
        } else {
            durationView.visibility = View.GONE
            thumbnailView.setBackgroundResource(R.color.article_item_image_background_color)
        }
        publisherView.text = data.cpName
        dateView.text = data.commentRateLabel
    }

    /**
     * Overrides the read-state color set in bind(), so it must be called after bind().
     */
    fun setTitleColor(color: Int) {
        subtitleView.setTextColor(color)
    }
}
