/*
 * Tells DiffUtil how two lists of arbitrary objects differ, matching items by equals().
 */
package jp.co.weltalin.android.news.v2.app.view

import androidx.recyclerview.widget.DiffUtil

class ObjectListDiffCallback(
    private val old: List<Any>,
    private val new: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // == calls equals(), so items match by value where equals is overridden and by identity
        // otherwise.
        return old[oldItemPosition] == new[newItemPosition]
    }

    /**
     * Matched items always count as unchanged, so the diff only yields insertions, removals and
     * moves.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Pair<Any, Any> {
        return old[oldItemPosition] to new[newItemPosition]
    }
}
