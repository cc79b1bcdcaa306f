/*
 * Binds a TopicsNoImage to a text-only row: the title in its read or unread colour, the time label
 * icon and an optional bottom divider, plus click handling and list analytics parameters. The
 * holder is reused, so each bind overwrites the listener and the divider state. unbind only calls
 * UalTracker.markNotAd on the root view.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ArticlePosition
import app.analytics.ual.UalTracker
import app.date.ListColors
import jp.co.weltalin.android.news.R

class TopicsNoImageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val titleView = view.findViewById<TextView>(R.id.title_text)
    private val iconView = view.findViewById<ImageView>(R.id.title_icon)
    private val dividerView = view.findViewById<View>(R.id.bottom_divider)

    fun bind(
        data: TopicsNoImage,
        category: String,
        onClick: (TopicsNoImage) -> Unit
    ) {
        titleView.text = data.title
        titleView.setTextColor(ListColors.listTitleColor(data.isRead))
        iconView.setImageResource(data.timeLabelRes)
        dividerView.visibility = if (data.isNoDivider()) View.GONE else View.VISIBLE

        // itemView is the same view that was passed to the constructor, so this listener replaces
        // the one from the previous bind.
        itemView.setOnClickListener {
            titleView.setTextColor(ListColors.listTitleColor(true))
            UalTracker.trackView(view)
            onClick.invoke(data)
        }

        // An empty category skips the analytics list parameters; otherwise data.index, taken from
        // the topics priority, is the position reported.
        if (category.isNotEmpty()) {
            UalTracker.setListParams(
                view,
                data.ualParams,
                ElementIdFactory.createCategoryId(category),
                ArticlePosition(data.index)
            )
        }
    }

    fun unbind() {
        UalTracker.markNotAd(view)
    }

    companion object {
        val layoutResId: Int get() = R.layout.view_holder_search_word_no_image
    }
}
