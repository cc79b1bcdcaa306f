/*
 * Lists disaster events using a single row type. submitItems diffs the current list against the
 * new one with DiffUtil's default move detection, stores the new list and then dispatches the
 * changes. Each bind hands the event and the click callback to the row holder, whose layout comes
 * from an inflater created once from the constructor's context.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageTextBinding
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.DisasterEvent

class DisasterListAdapter(context: Context, private val onClick: (DisasterEvent) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<DisasterEvent> = emptyList()
    private val inflater = LayoutInflater.from(context)

    fun submitItems(items: List<DisasterEvent>) {
        DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items))
            .also {
                this.items = items
                it.dispatchUpdatesTo(this)
            }
    }

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder only ever creates DisasterListViewHolder, so this cast holds for every
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DisasterListViewHolder).bind(items[position], onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DisasterListViewHolder(ImageTextBinding.inflate(inflater, parent, false))
    }
}
