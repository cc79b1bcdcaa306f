/*
 * Fills the shared VideoThumbnailBinding layout from an image-less ranking entry: title, subtitle,
 * caption and divider. The overlay frame is hidden once, when the holder is created. A tap marks
 * the entry read, recolours the title and passes the entry to the caller's callback.
 */
package comment.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoThumbnailBinding
import app.date.ListColors
import jp.co.weltalin.android.news.app.view.NewsTextView

internal class RankingViewHolder(private val binding: VideoThumbnailBinding) : RecyclerView.ViewHolder(binding.root) {
    private val titleView: NewsTextView = binding.titleText
    private val cpNameView: NewsTextView = binding.subtitleText
    private val rateView: NewsTextView = binding.captionText
    private val dividerView: View = binding.divider

    /**
     * bind never touches the overlay frame, so hiding it once per holder covers every item this
     * holder binds.
     */
    init {
        binding.overlayFrame.visibility = View.GONE
    }

    fun bind(item: CommentRankingNoImageItem, onClick: (RankingItem) -> Unit) {
        titleView.text = item.title
        titleView.setTextColor(ListColors.listTitleColor(item.isRead))
        cpNameView.text = item.cpName
        rateView.text = item.commentRate
        dividerView.visibility = if (item.hasDivider) View.VISIBLE else View.GONE

        // The title is recoloured right away, so the row shows the read state before any rebind.
        binding.root.setOnClickListener {
            item.isRead = true
            titleView.setTextColor(ListColors.listTitleColor(item.isRead))
            onClick(item)
        }
    }
}
