/*
 * Renders the wide variant of a video article row, with the same binding as the ordinary article
 * row but its own layout and view ids. init runs once per holder: it sets the image background and
 * forces the duration badge visible. bind therefore only updates text, image or placeholder, and
 * the click handler, which recolours the title as read before calling back with the properties.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.date.listTitleColor
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.video.ArticleWideItem
import jp.co.weltalin.android.news.v2.app.video.ArticleProperties
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

class ArticleWideViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup)
        : this(inflater.inflate(R.layout.video_item_article_wide, parent, false))

    private val titleView: TextView = view.findViewById(R.id.article_title)
    private val captionView: TextView = view.findViewById(R.id.article_company)
    private val imageView: NewsImageView = view.findViewById(R.id.article_image)
    private val durationView: VideoDurationView = view.findViewById(R.id.duration_view)

    init {
        // This is set at creation rather than in bind because it does not depend on the item.
        imageView.setBackgroundResource(R.drawable.default_image_background)
        // bind never changes visibility, so every wide row shows the badge whatever the layout's
        // default is.
        durationView.isVisible = true
    }

    fun bind(item: ArticleWideItem, onClick: (ArticleProperties) -> Unit) = with(item.properties) {
        titleView.text = title
        titleView.setTextColor(listTitleColor(isRead))
        captionView.text = cpName
        if (item.hasImage) imageView.setImageData(item.image) else imageView.showPlaceholder()
        durationView.text = item.durationLabel

        itemView.setOnClickListener {
            // set read callback
            titleView.setTextColor(listTitleColor(true))
            // `this` is the ArticleProperties receiver of the with block, so the callback gets
            // properties, not the ArticleWideItem.
            onClick(this)
        }
    }
}
