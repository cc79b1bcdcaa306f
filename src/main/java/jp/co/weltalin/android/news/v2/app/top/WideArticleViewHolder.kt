/*
 * Binds one wide article row: title, provider name, date, a new label driven by the read state, a
 * thumbnail or placeholder, and a click listener that hands the item back. The file also defines
 * the rule that a wide item counts as new exactly while it is unread.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BylineWideItemBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView

class WideArticleViewHolder(private val binding: BylineWideItemBinding) : RecyclerView.ViewHolder(binding.root) {
    private val thumbnailView: NewsImageView = binding.topListCellImage
    private val titleView: TextView = binding.articleTitle
    private val dateView: TextView = binding.articleDate
    private val cpNameView: TextView = binding.cpName
    private val newLabel: ImageView = binding.statusLabel
    private val topSpace: View = binding.topListCellSpaceTop

    fun bind(
        data: BylineListItem.Wide,
        onClick: (Any) -> Unit
    ) {
        with(titleView) {
            text = data.title
        }

        with(cpNameView) {
            text = data.cpName
        }

        // The icon is set on every bind along with visibility, so a recycled view always shows
        // this drawable whether visible or not.
        with(newLabel) {
            visibility = if (data.isNew) View.VISIBLE else View.GONE
            setImageResource(R.drawable.ic_cmn_new_gr)
        }

        // The placeholder branch also clears any image left from the item this recycled view
        // showed before.
        if (data.hasImage()) {
            thumbnailView.setImageData(data.image)
        } else {
            thumbnailView.showPlaceholder()
        }

        with(titleView) {
            text = data.title
        }

        with(dateView) {
            text = data.dateTime
        }

        with(cpNameView) {
            text = data.cpName
        }

        // Replaces the previous listener on each bind, so clicks always report the currently bound
        // item.
        binding.root.setOnClickListener { onClick.invoke(data) }
    }
}

/**
 * The item holds no freshness flag of its own; an editorial pick counts as new until it is read
 * (the read mark or read history that isRead answers).
 */
private val BylineListItem.Wide.isNew: Boolean
    get() = !isRead
