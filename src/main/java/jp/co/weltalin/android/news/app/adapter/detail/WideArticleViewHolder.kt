/*
 * Binds one ArticleListItem.ArticleWide into the wide video-article layout using the same steps as
 * the standard feed row: text, image or placeholder, optional duration, read-state color, comment
 * indicators, tracking and the click handler. Unlike the standard row, it does not adjust margins
 * from line counts. The click handler changes data.isRead, and recycle clears the tracker marking.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.date.ListColors
import app.databinding.VideoArticleBinding
import jp.co.weltalin.android.news.v2.domain.ElementId
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import app.analytics.ual.UalTracker

class WideArticleViewHolder(
    private val binding: VideoArticleBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val image = binding.thumbnail
    private val titleView = binding.titleText
    private val subtextView = binding.sourceText
    private val videoDuration = binding.videoDuration
    private val commentIcon = binding.commentCountIcon
    private val commentCount = binding.commentCountText
    private val updatedTimeView = binding.dateText

    fun bind(
        data: ArticleListItem.ArticleWide,
        serviceCode: String,
        relatedArticleClickCallback: (ArticleListItem.ClickData) -> Unit
    ) {
        titleView.text = data.title
        subtextView.text = data.subText
        image.setBackgroundResource(data.imageBackground)
        if (data.hasImage) {
            image.setImageData(data.image)
        } else {
            image.showPlaceholder()
        }
        // The duration label is GONE without video, and its text is only refreshed when it is
        // visible.
        videoDuration.visibility = if (data.hasVideo) View.VISIBLE else View.GONE
        if (data.hasVideo) {
            videoDuration.text = data.durationLabel
        }

        titleView.setTextColor(ListColors.listTitleColor(data.isRead))

        // The DEFAULT pattern hides both comment views; any other pattern always shows the count,
        // with the icon and colors driven by the item's comment flags.
        if (data.timelineDisplayComment.getPatternType() == TimelineDisplayComment.Pattern.DEFAULT) {
            commentIcon.visibility = View.GONE
            commentCount.visibility = View.GONE
        } else {
            commentIcon.setVisibility(data.hasComments)
            commentIcon.setColor(data.hasCommentsAtLeast())
            commentCount.visibility = View.VISIBLE
            commentCount.bindComment(
                data.commentCount.toString(),
                data.hasComments,
                data.hasCommentsAtLeast()
            )
            commentCount.setColor(data.hasCommentsAtLeast())
        }
        updatedTimeView.text = data.dateText

        // ServiceCodeの設定
        val serviceElementId = ElementId.DetailElementId(serviceCode)

        // Links the root to this item's tracking parameters and list position before any click can
        // report the view.
        UalTracker.setListParams(binding.root, data.ualParams, serviceElementId, data.pos)
        // Replaced on every bind; a click recolors the title as read, sets the flag that later
        // binds read, then forwards click data and reports the view.
        itemView.setOnClickListener {
            titleView.setTextColor(ListColors.listTitleColor(true))
            data.isRead = true
            relatedArticleClickCallback(data.toClickData())
            UalTracker.trackView(binding.root)
        }
    }

    /**
     * Clears the root's tracker marking with markNotAd; the next bind sets the tracking parameters
     * again.
     */
    fun recycle() {
        UalTracker.markNotAd(binding.root)
    }
}
