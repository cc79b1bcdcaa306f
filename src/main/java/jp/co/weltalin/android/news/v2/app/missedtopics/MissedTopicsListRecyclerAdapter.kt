/*
 * Feeds a RecyclerView with missed-topic list rows, choosing an article layout, a no-image topic
 * layout or a fallback text holder. getItemViewType turns each item's runtime class into a Type
 * ordinal, and onCreateViewHolder maps the same ordinals back to holder classes, so the two must
 * stay in step. updateItems diffs the held list against a new one, dispatches the changes and then
 * keeps the new list.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsListRecyclerAdapter(
    private val inflater: LayoutInflater,
    articles: List<MissedTopicsListItem> = listOf(),
    private val onClick: (ListActionItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ordinals serve as the view-type ints, so a new entry needs a branch in both getItemViewType
     * and onCreateViewHolder.
     */
    enum class Type {
        ZERO_HEIGHT,
        ARTICLE,
        NO_IMAGE
    }

    private var items = articles

    fun updateItems(newList: List<MissedTopicsListItem>) {
        val diffCallBack = ObjectListDiffCallback(items, newList)
        // The diff compares the current list with the new one, with move detection turned off.
        DiffUtil.calculateDiff(diffCallBack, false).dispatchUpdatesTo(this)
        items = newList
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is MissedTopicsListArticleViewItem -> Type.ARTICLE.ordinal
        is MissedTopicsTopicItem -> Type.NO_IMAGE.ordinal
        else -> Type.ZERO_HEIGHT.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The fallback text holder matches neither branch and gets no binding; the casts rely on
        // the holder type having been chosen from the same item's class.
        when (holder) {
            is MissedTopicsArticleViewHolder -> holder.bind(item as MissedTopicsListArticleViewItem, onClick)
            is MissedTopicsTopicViewHolder -> holder.bind(item as MissedTopicsTopicItem, onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        Type.ARTICLE.ordinal -> MissedTopicsArticleViewHolder(inflater, parent)
        Type.NO_IMAGE.ordinal -> MissedTopicsTopicViewHolder(inflater, parent)
        else -> InflatedTextViewHolder(inflater, parent)
    }
}
