/*
 * Binds a text-only feed row with its title and source name, coloring the title by read state.
 */
package jp.co.weltalin.android.news.v2.app.top

import androidx.recyclerview.widget.RecyclerView
import app.date.ListColors
import app.databinding.BylineNoImageItemBinding

class FeedTitleViewHolder(private val binding: BylineNoImageItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: BylineListItem.NoImage, onClick: (Any) -> Unit) {
        val titleTextView = binding.cellFeedTitle
        titleTextView.text = data.title

        titleTextView.setTextColor(ListColors.listTitleColor(data.isRead))

        val subTextView = binding.cellFeedSubtext
        subTextView.text = data.cpName

        val rootView = binding.root
        // isRead is set on the item itself, not only the view, so a later rebind keeps the read
        // color; the recolor happens before onClick runs.
        rootView.setOnClickListener {
            data.isRead = true
            titleTextView.setTextColor(ListColors.listTitleColor(true))
            onClick(data)
        }
    }
}
