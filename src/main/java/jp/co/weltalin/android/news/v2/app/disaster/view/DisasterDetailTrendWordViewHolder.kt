/*
 * Row holder that shows a disaster's trend words as a sideways-scrolling strip inside a nested
 * RecyclerView. The secondary constructor builds a KeywordAdapter from the click and viewable
 * callbacks. The init block attaches that adapter to the list, and bindItem passes each keyword
 * list to the adapter.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.RecyclerListBinding
import news.ui.ArticleKeywordItem
import news.ui.KeywordAdapter

class DisasterDetailTrendWordViewHolder(
    binding: RecyclerListBinding,
    private val keywordAdapter: KeywordAdapter,
) : RecyclerView.ViewHolder(binding.root) {
    private val recyclerView: RecyclerView = binding.recyclerView

    fun bindItem(item: ArticleKeywordItem) {
        keywordAdapter.submitList(item.keywords)
    }

    /**
     * Runs after the recyclerView property is assigned, which this block depends on; declaring the
     * block above that property would leave the field unset here.
     */
    init {
        recyclerView.apply {
            itemAnimator = null
            // One span with horizontal orientation gives a single row of keywords that scrolls
            // sideways.
            layoutManager = object : StaggeredGridLayoutManager(1, HORIZONTAL) {
                override fun onScrollStateChanged(state: Int) {
                    // Exceptions raised while the scroll state changes are ignored
                    try {
                        super.onScrollStateChanged(state)
                    } catch (e: Exception) {
                    }
                }
            }
            adapter = keywordAdapter
        }
    }

    constructor(
        inflater: LayoutInflater,
        binding: RecyclerListBinding,
        onClick: (content: Any) -> Unit,
        viewableCallback: (content: ArticleKeywordItem.TrendWord) -> Unit
    ) : this(binding, KeywordAdapter(inflater, onClick, viewableCallback))
}
