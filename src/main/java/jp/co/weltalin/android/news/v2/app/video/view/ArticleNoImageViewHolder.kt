/*
 * Renders one text-only video-list article row. The secondary constructor inflates the layout,
 * init hides the top group and divider, and bind fills title and caption from the item's
 * properties. A click recolours the title as read before it hands the properties to the caller's
 * callback, so the row looks read at once, before any rebind.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.listTitleColor
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.video.ArticleNoImageItem
import jp.co.weltalin.android.news.v2.app.video.ArticleProperties

class ArticleNoImageViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup)
        : this(inflater.inflate(R.layout.video_item_article_no_image, parent, false))

    private val titleView: TextView = view.findViewById(R.id.article_title)
    private val captionView: TextView = view.findViewById(R.id.article_company)
    init {
        // hide
        view.findViewById<View>(R.id.group_top).visibility = View.GONE
        view.findViewById<View>(R.id.divider).visibility = View.GONE
    }

    fun bind(item: ArticleNoImageItem, onClick: (ArticleProperties) -> Unit) = with(item.properties) {
        titleView.text = title
        titleView.setTextColor(listTitleColor(isRead))
        captionView.text = cpName

        // The listener is replaced on every bind, so a recycled holder only reports the properties
        // of the item it last bound.
        itemView.setOnClickListener {
            // set read callback
            titleView.setTextColor(listTitleColor(true))
            onClick(this)
        }
    }
}
