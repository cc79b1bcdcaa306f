/*
 * Shows trend-word keywords in a RecyclerView, each row inflated from IconLabelBinding with its
 * icon hidden. submitList diffs the current list against the new one and dispatches the changes to
 * this adapter. Each bind wires the row's click to onClick and reports the item through
 * viewableCallback.
 */
package news.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.IconLabelBinding
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class KeywordAdapter(
        private val inflater: LayoutInflater,
        private val onClick: (ArticleKeywordItem.TrendWord) -> Unit,
        private val viewableCallback: (ArticleKeywordItem.TrendWord) -> Unit
) : RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>() {

    private var items: List<ArticleKeywordItem.TrendWord> = listOf()

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        val binding = IconLabelBinding.inflate(inflater, parent, false)

        return KeywordViewHolder(binding)
    }

    /**
     * 外からListを設定するためのメソッド.
     */
    fun submitList(newList: List<ArticleKeywordItem.TrendWord>) {
        // The diff runs on the calling thread with move detection off, so a moved item is
        // dispatched as a removal plus an insertion.
        val diffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(items, newList), false)
        diffResult.dispatchUpdatesTo(this)
        this.items = newList
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class KeywordViewHolder(private val binding: IconLabelBinding) : RecyclerView.ViewHolder(binding.root) {

        private val keywordView = binding.keyword
        private val iconView = binding.icon

        fun bind(data: ArticleKeywordItem.TrendWord) {
            keywordView.text = data.keyword
            iconView.isVisible = false
            binding.root.setOnClickListener { onClick(data) }
            // This fires on every bind, so the same item is reported again each time its row is
            // rebound, for example while scrolling back and forth.
            viewableCallback(data)
        }
    }
}
