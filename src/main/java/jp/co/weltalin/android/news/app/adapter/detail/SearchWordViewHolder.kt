/*
 * Shows keywords from a SearchWordModule in the card's large, small-left and small-right text
 * views, each forwarding its item on click.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsCardBinding

class SearchWordViewHolder(binding: NewsCardBinding) : RecyclerView.ViewHolder(binding.root) {

    private val keywordViews = listOf(binding.largeTextView, binding.smallLeftTextView, binding.smallRightTextView)

    fun bind(data: SearchWordModule, onClick: (SearchWordItem) -> Unit) {
        // zip stops at the shorter list, so items beyond three are ignored and, with fewer items,
        // unused views keep earlier text.
        keywordViews.zip(data.list) { view, item ->
            view.text = item.keyword
            view.setOnClickListener { onClick.invoke(item) }
        }
    }
}
