/*
 * Binds a square-image byline row to a feed cell, colouring the title by read state and marking
 * the row read when it is tapped. bind accepts only the Normal shape. Its click handler updates
 * the model and the title colour before handing the item to onClick.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BylineItemBinding
import app.date.ListColors
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

/**
 * Byline 記事用ViewHolder（通常の記事リストのスタイルを使う）
 */
class BylineViewHolder(
    private val binding: BylineItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val titleView: TextView = binding.cellFeed.cellFeedTitle
    private val subtextView: TextView = binding.cellFeed.cellFeedSubtext
    private val imageView: NewsImageView = binding.cellFeed.cellFeedImage
    private val videoDurationView: VideoDurationView = binding.cellFeed.articleVideo

    init {
        // The dividers are set once per holder, because bind never touches them.
        binding.dividerFull.visibility = View.GONE
        binding.dividerInset.visibility = View.VISIBLE
    }

    fun bind(data: BylineListItem.Normal, onClick: (Any) -> Unit) {
        titleView.text = data.title
        // data.isRead is the property, which is true if the row was tapped earlier or the read
        // history has it.
        titleView.setTextColor(ListColors.listTitleColor(data.isRead))
        subtextView.text = data.cpName

        if (data.hasImage()) {
            imageView.setImageData(data.image)
        } else {
            imageView.showPlaceholder()
        }
        binding.root.setOnClickListener {
            // The flag and the colour change before onClick, so the row looks read at once, even
            // before its history is written.
            data.isRead = true
            titleView.setTextColor(ListColors.listTitleColor(true))
            onClick.invoke(data)
        }
    }
}
