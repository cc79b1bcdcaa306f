/*
 * Fills one list row for a flash item that has no image: it hides the image and video views,
 * writes the title, source name and age texts, and colours them by read state and age. bind reads
 * the clock once so that every age-based value matches. The click listener marks the item read,
 * recolours the title straight away and then passes the item to the caller's callback.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoItemBinding
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView
import app.date.ListColors

class ArticleViewHolder(private val binding: VideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
    private val titleView: TextView = binding.articleTitle
    private val dateView: TextView = binding.articleDate
    private val subtextView: TextView = binding.articleSubtext
    private val cpNameView: TextView = binding.articleCpname
    private val imageView: NewsImageView = binding.articleImage
    private val videoView: VideoDurationView = binding.articleVideo
    private val context: Context = binding.root.context

    fun bind(data: FlashViewItem.FlashItem.NoImage, onClick: (Any) -> Unit) {
        // Hidden on every bind so that a recycled row never keeps them visible from an earlier
        // item.
        imageView.visibility = View.GONE
        videoView.visibility = View.GONE
        // One timestamp is shared by the suffix, date visibility, date text and colour, so all
        // four describe the same instant.
        val currentTime = System.currentTimeMillis()
        titleView.text = data.title
        titleView.setTextColor(ListColors.listTitleColor(data.isRead))
        subtextView.text = data.getDateAgoSuffix(currentTime)
        cpNameView.text = data.cpName
        dateView.visibility = if (data.hasDateAgo(currentTime)) View.VISIBLE else View.GONE
        dateView.text = data.getDateAgoText(currentTime)
        val agedTextColor = ContextCompat.getColor(context, data.getAgeColorRes(currentTime))
        subtextView.setTextColor(agedTextColor)
        dateView.setTextColor(agedTextColor)

        // The title is recoloured directly because setting isRead alone does not redraw the row.
        binding.root.setOnClickListener {
            data.isRead = true
            titleView.setTextColor(ListColors.listTitleColor(true))
            onClick(data)
        }
    }
}
