/*
 * Renders one video article row with a thumbnail and a duration badge. bind copies title, caption
 * and duration label from the item. It shows the item's image when hasImage is set and the
 * placeholder otherwise, and one of the two runs on every bind, so a recycled holder never keeps
 * the previous row's thumbnail. A click marks the title read locally, then passes the properties
 * to the callback.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.listTitleColor
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.video.ArticleItem
import jp.co.weltalin.android.news.v2.app.video.ArticleProperties
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

class ArticleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup)
        : this(inflater.inflate(R.layout.video_item_article, parent, false))

    private val titleView: TextView = view.findViewById(R.id.text_title)
    private val captionView: TextView = view.findViewById(R.id.text_company)
    private val imageView: NewsImageView = view.findViewById(R.id.image)
    private val durationView: VideoDurationView = view.findViewById(R.id.duration_view)

    fun bind(item: ArticleItem, onClick: (ArticleProperties) -> Unit) = with(item.properties) {
        titleView.text = title
        // isRead sets the starting colour; after a click the read colour stays until the next bind
        // resets it from isRead.
        titleView.setTextColor(listTitleColor(isRead))
        captionView.text = cpName
        if (item.hasImage) imageView.setImageData(item.image) else imageView.showPlaceholder()
        durationView.text = item.durationLabel

        itemView.setOnClickListener {
            // set read callback
            titleView.setTextColor(listTitleColor(true))
            // `this` is the item's ArticleProperties from the with block, not the holder, so the
            // callback receives properties rather than the item.
            onClick(this)
        }
    }
}
