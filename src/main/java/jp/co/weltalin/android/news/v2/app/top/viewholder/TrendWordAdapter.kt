/*
 * Shows trend words, each as a keyword label with an optional icon. submitList diffs the stored
 * list against the new one with ObjectListDiffCallback, dispatches the changes, and then replaces
 * the stored list. Each bind wires the row tap to onClick with its item and also passes the item
 * to viewableCallback. That callback therefore fires on every bind, including rebinds of the same
 * item after scrolling.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.IconLabelBinding
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class TrendWordAdapter(
    private val inflater: LayoutInflater,
    private val onClick: (Any) -> Unit,
    private val viewableCallback: (TrendWordItem.Link) -> Unit
) : RecyclerView.Adapter<TrendWordAdapter.TrendWordLinkViewHolder>() {

    private var items: List<TrendWordItem.Link> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendWordLinkViewHolder {
        val binding: IconLabelBinding = IconLabelBinding.inflate(inflater, parent, false)
        return TrendWordLinkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TrendWordLinkViewHolder, position: Int) {
        holder.bind(items[position], onClick)
        viewableCallback(items[position])
    }

    fun submitList(newList: List<TrendWordItem.Link>) {
        val diff = ObjectListDiffCallback(items, newList)
        // detectMoves is false, so a reordered word shows up as a removal plus an insertion, not a
        // move.
        DiffUtil.calculateDiff(diff, false).dispatchUpdatesTo(this)
        items = newList
    }

    inner class TrendWordLinkViewHolder(
        private val binding: IconLabelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val keywordView: NewsTextView = binding.keyword
        private val iconView: ImageView = binding.icon

        fun bind(data: TrendWordItem.Link, onClick: (Any) -> Unit) {
            keywordView.text = data.text
            // Visibility follows isIconVisible, not iconResource, and the resource is set even
            // when the icon is hidden; iconResource is 0 for levels that have no icon.
            iconView.visibility = if (data.isIconVisible) View.VISIBLE else View.GONE
            iconView.setImageResource(data.iconResource)

            binding.root.setOnClickListener {
                onClick(data)
            }
        }
    }
}
