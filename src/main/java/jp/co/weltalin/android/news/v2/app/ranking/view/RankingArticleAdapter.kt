/*
 * Shows ranking items in a RecyclerView, picking one of three article row types, or a fallback
 * text row, from each item's runtime class. setItems diffs the old list against the new one, swaps
 * the list, then sends the changes to the RecyclerView. getItemViewType turns a class into a
 * number, onCreateViewHolder turns that number into a holder, and onBindViewHolder casts the item
 * back by holder type, so these three mappings must stay in step. Row clicks reach the
 * itemClickListener given at construction.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.ranking.RankingArticleItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingArticleWithCommentItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingNoImageArticleItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class RankingArticleAdapter(
        context: Context,
        private val itemClickListener: (RankingItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Replaced as a whole by setItems and never changed in place, so the diff always compares two
     * separate lists.
     */
    private var items = emptyList<RankingItem>()

    fun setItems(items: List<RankingItem>) {
        val oldItems = this.items
        // Passing false turns off move detection, so a reordered item shows up as a removal plus
        // an insertion.
        val diffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(oldItems, items),false)
        // Assigned before dispatching, so getItemCount and the binds that follow already see the
        // new list when the notifications arrive.
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        // For example, a RankingArticleWithCommentItem yields 2, and onCreateViewHolder answers 2
        // with a RankingArticleWithCommentViewHolder; any other class yields 0 and gets a plain
        // text row.
        return when (data) {
            is RankingArticleItem -> 1
            is RankingArticleWithCommentItem -> 2
            is RankingNoImageArticleItem -> 3
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Holders of any other type, such as the fallback text row, are left as inflated.
        when {
            // The cast holds only while getItemViewType and onCreateViewHolder agree; if they
            // disagree, it throws ClassCastException.
            holder is RankingArticleViewHolder -> {
                (item as RankingArticleItem).let {
                    holder.bind(it, itemClickListener)
                }
            }
            holder is RankingArticleWithCommentViewHolder -> {
                (item as RankingArticleWithCommentItem).let {
                    holder.bind(it, itemClickListener)
                }
            }
            holder is RankingNoImageArticleViewHolder -> {
                (item as RankingNoImageArticleItem).let {
                    holder.bind(it, itemClickListener)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                RankingArticleViewHolder(inflater, parent)
            }
            2 -> {
                RankingArticleWithCommentViewHolder(inflater, parent)
            }
            3 -> {
                RankingNoImageArticleViewHolder(inflater, parent)
            }
            else -> {
                InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
            }
        }
    }
}
