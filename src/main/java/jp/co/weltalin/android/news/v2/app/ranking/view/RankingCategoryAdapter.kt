/*
 * Shows the ranking category list: a header row followed by selectable category rows. setItems
 * diffs the lists, swaps them, then dispatches changes to the RecyclerView, in the same way as the
 * article adapter. getItemViewType returns only 0 or 1, so onCreateViewHolder builds either a
 * RankingHeaderViewHolder or a RankingCategoryViewHolder. Only category rows are bound, and a
 * click reports the chosen Category to itemClickListener.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.ranking.CategoryItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class RankingCategoryAdapter(
        context: Context,
        private val itemClickListener: (CategoryItem.Category) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var items = listOf<CategoryItem>()

    fun setItems(newList: List<CategoryItem>) {
        val oldList = items
        // Move detection is off, so reordered categories are animated as removals plus insertions.
        val diffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(oldList, newList),false)
        // Swapped before dispatching, so the notified counts match getItemCount.
        items = newList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Both headers and unknown item classes map to 0, so an unexpected item is drawn as a
        // header rather than failing.
        return when (items[position]) {
            is CategoryItem.CategoryHeader -> {
                0
            }
            is CategoryItem.Category -> {
                1
            }
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The header holder has nothing to bind, so only category rows need a branch, and the
            // cast depends on type 1 being used only for Category.
            holder is RankingCategoryViewHolder -> {
                (items[position] as CategoryItem.Category).let {
                    holder.bind(it, itemClickListener)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                RankingHeaderViewHolder(inflater, parent)
            }
            1 -> {
                RankingCategoryViewHolder(inflater, parent)
            }
            else -> {
                InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
            }
        }
    }
}
