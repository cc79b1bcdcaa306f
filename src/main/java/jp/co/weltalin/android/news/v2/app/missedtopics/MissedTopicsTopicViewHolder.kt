/*
 * Displays one topic row with its title, read color, optional label and divider. A tap repaints
 * the title as read and sends a ListActionItem.Topic with the item's topicId and position to the
 * callback. Views may be null and are then skipped.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsTopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView: View? = view.findViewById(R.id.topics_missed_list_topic_root_view)
    private val titleText: TextView? = view.findViewById(R.id.topics_missed_list_article_title_text)
    private val labelText: NewsTextView? = view.findViewById(R.id.topics_missed_list_article_label)
    private val dividerView: View? = view.findViewById(R.id.topics_missed_list_article_divider)

    /**
     * Inflates the full-topic layout, unattached, for RecyclerView to add.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) : this(inflater.inflate(R.layout.topics_list_item_full_topic, parent, false))

    fun bind(item: MissedTopicsTopicItem
             , onClick:(ListActionItem) ->Unit) {
        titleText?.text = item.title
        titleText?.setTextColor(ListColors.listTitleColor(item.isRead))
        // Label visibility is set in both branches since the holder is reused; an empty label is
        // GONE.
        if (item.label.isNotEmpty()) {
            labelText?.visibility = View.VISIBLE
            labelText?.text = item.label
        } else {
            labelText?.visibility = View.GONE
        }
        // Bottom space after the row takes the divider's place.
        dividerView?.visibility = if (item.hasBottomSpace) {
            View.GONE
        } else {
            View.VISIBLE
        }
        rootView?.setOnClickListener { onRowClick(onClick,item,it) }
    }

    private fun onRowClick(onClick:(ListActionItem) ->Unit,item: MissedTopicsTopicItem,v: View) {
        // The title shows the read color at once on tap.
        titleText?.setTextColor(ListColors.listTitleColor(true))
        onClick(ListActionItem.Topic(item.topicId,item.position))
    }
}
