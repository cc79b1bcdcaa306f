/*
 * Binds a text-only missed-topic item, showing its title and precis, into a recycler row whose
 * container width is a fixed fraction of the window width. A caller creates the holder through the
 * inflating constructor and then calls bind for each item. Taps on the container go to the
 * supplied callback as a Topic action.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.item_topic2_missed_topics2, parent, false)
    )

    private val containerView: View? = view.findViewById(R.id.topic2_missed_topics_read_more)
    private val titleView: TextView? = view.findViewById(R.id.title)
    private val bodyView: TextView? = view.findViewById(R.id.home_article_body_text)

    init {
        // The width is set once in init, so it holds for the holder's lifetime; on a 1080px-wide
        // window, 1080 × 0.63 = 680.4, which truncates to 680.
        containerView?.layoutParams?.width =
            (ContextUtils.getWindowSize().x * BODY_WIDTH_MULTIPLIER).toInt()
    }

    fun bind(
        itemList: MissedTopicsScrollNoImageArticleViewItem,
        onClick: (ListActionItem) -> Unit
    ) {
        titleView?.text = itemList.title
        bodyView?.text = itemList.precis

        // A tap anywhere on the container reports Topic with the item's id and its bound
        // position.
        containerView?.setOnClickListener { handleClick(onClick, itemList, it) }
    }

    private fun handleClick(
        onClick: (ListActionItem) -> Unit,
        itemList: MissedTopicsScrollNoImageArticleViewItem,
        view: View
    ) {
        onClick.invoke(ListActionItem.Topic(itemList.topicId, itemList.position))
    }

    companion object {
        private const val BODY_WIDTH_MULTIPLIER = 0.63f
    }
}
