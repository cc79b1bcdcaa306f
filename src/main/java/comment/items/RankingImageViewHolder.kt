/*
 * Fills a VideoThumbnailBinding row from one ranking entry with a thumbnail: title, subtitle,
 * caption, image, background, duration and divider. The view references are cached once in fields.
 * Each bind call sets every one of these views from the current item, so a recycled row keeps
 * nothing from the item it showed before. A tap marks the entry read and then passes it to the
 * caller's callback.
 */
package comment.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import app.databinding.VideoThumbnailBinding
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

internal class RankingImageViewHolder(private val binding: VideoThumbnailBinding) : RecyclerView.ViewHolder(binding.root) {
    private val titleView: NewsTextView = binding.titleText
    private val cpNameView: NewsTextView = binding.subtitleText
    private val rateView: NewsTextView = binding.captionText
    private val imageView: NewsImageView = binding.thumbnailImage
    private val durationView: VideoDurationView = binding.durationView
    private val dividerView: View = binding.divider

    fun bind(item: CommentRankingItem, onClick: (RankingItem) -> Unit) {
        titleView.text = item.title
        titleView.setTextColor(ListColors.listTitleColor(item.isRead))
        cpNameView.text = item.cpName
        rateView.text = item.commentRate
        // One of the two branches runs on every bind, so the image view is always set for the
        // current item.
        if (item.hasImage) {
            imageView.loadUrl(item.imageUrl)
        } else {
            imageView.showPlaceholder()
        }
        val color = ContextUtils.getColorById(if (item.isVideo) R.color.video_item_background_color else R.color.image_item_background_color)
        imageView.setBackgroundColor(color)
        durationView.visibility = if (item.isVideo) View.VISIBLE else View.GONE
        // The text is set even when the view is hidden, so it already matches the item.
        durationView.text = item.duration
        dividerView.visibility = if (item.hasDivider) View.VISIBLE else View.GONE

        // The listener holds this bound item. Setting isRead and recolouring the title updates the
        // row straight away, before the callback runs.
        binding.root.setOnClickListener {
            item.isRead = true
            titleView.setTextColor(ListColors.listTitleColor(item.isRead))
            onClick(item)
        }
    }
}
