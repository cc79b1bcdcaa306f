/*
 * Feeds the horizontal missed-topics strip, choosing a card holder for scroll article items,
 * another holder for no-image items and a fallback text holder for anything else. getItemViewType
 * turns each item's runtime class into a Type ordinal, and onCreateViewHolder maps those ordinals
 * back to holders, so both must change together. updateItems diffs the held list against a new
 * one, dispatches the changes and then keeps the new list.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsScrollAdapter(
    private val inflater: LayoutInflater,
    articles: List<MissedTopicsListItem> = listOf(),
    private val onClick: (ListActionItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class Type {
        ZERO_HEIGHT,
        ARTICLE,
        NO_IMAGE
    }

    private var items = articles

    fun updateItems(newList: List<MissedTopicsListItem>) {
        val diffCallBack = ObjectListDiffCallback(items, newList)
        // The diff is computed against the list still held, with move detection off.
        DiffUtil.calculateDiff(diffCallBack, false).dispatchUpdatesTo(this)
        items = newList
    }

    override fun getItemCount(): Int = items.size

    /**
     * Items of any other class get the zero-height type and are never bound.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is MissedTopicsScrollArticleViewItem -> Type.ARTICLE.ordinal
        is MissedTopicsScrollNoImageArticleViewItem -> Type.NO_IMAGE.ordinal
        else -> Type.ZERO_HEIGHT.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Each cast relies on the holder having been created for the type derived from this same
        // item; the fallback text holder falls through unbound.
        when (holder) {
            is MissedTopicsScrollArticleViewHolder -> holder.bind(item as MissedTopicsScrollArticleViewItem, onClick)
            is MissedTopicsItemViewHolder -> holder.bind(item as MissedTopicsScrollNoImageArticleViewItem, onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        Type.ARTICLE.ordinal -> MissedTopicsScrollArticleViewHolder(inflater, parent)
        Type.NO_IMAGE.ordinal -> MissedTopicsItemViewHolder(inflater, parent)
        else -> InflatedTextViewHolder(inflater, parent)
    }
}
