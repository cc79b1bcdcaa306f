/*
 * Shows a panel with a horizontally scrolling grid of trend words and an updated-time label. The
 * secondary constructor builds the adapter from the callbacks and sets side padding on the
 * binding. Only then does it delegate to the primary constructor, whose init attaches the grid
 * layout manager and adapter. bind replaces the list and the time text.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.context.ContextUtils
import app.databinding.RecyclerPanelBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView

@StabilityInferred(parameters = 0)
class TrendWordViewHolder(
    trendWordAdapter: TrendWordAdapter,
    trendLines: Int,
    binding: RecyclerPanelBinding
) : RecyclerView.ViewHolder(binding.root) {
    private val adapter: TrendWordAdapter
    private val updatedTimeView: NewsTextView
    /**
     * isWideSidePadding selects which padding dimension to use, and trendLines sets the number of
     * grid rows, 3 by default.
     */
    constructor(
        inflater: LayoutInflater,
        binding: RecyclerPanelBinding,
        onClick: (Any) -> Unit,
        viewableCallback: (TrendWordItem.Link) -> Unit,
        isWideSidePadding: Boolean = false,
        trendLines: Int = 3
    ) : this(
        TrendWordAdapter(inflater, onClick, viewableCallback),
        trendLines,
        binding.apply {
            val id =
                if (isWideSidePadding) R.dimen.padding_medium_minus else R.dimen.padding_medium
            // toInt truncates the dimension, so 16.5 becomes 16.
            val padding =
                ContextUtils.getDimensionById(id)
                    .toInt()
            recyclerView.apply {
                isFocusable = false
                // Only the horizontal padding of the recycler changes; its top and bottom keep
                // their current values.
                setPadding(padding, paddingTop, padding, paddingBottom)
            }
            titleText.apply {
                setPadding(padding, paddingTop, paddingEnd, paddingBottom)
            }
        }
    )

    fun bind(item: TrendWordList) {
        adapter.submitList(item.list)
        updatedTimeView.text = item.updatedTime
    }

    init {
        this.adapter = trendWordAdapter
        updatedTimeView = binding.countText
        binding.recyclerView.apply {
            this.itemAnimator = null
            // In HORIZONTAL orientation the spans are rows, so trendLines=3 gives three rows that
            // scroll sideways.
            layoutManager = object : StaggeredGridLayoutManager(trendLines, StaggeredGridLayoutManager.HORIZONTAL) {
                // Any Exception thrown by the base scroll-state handling is caught here and
                // dropped, so it does not propagate; Errors are not caught.
                override fun onScrollStateChanged(state: Int) {
                    try {
                        super.onScrollStateChanged(state)
                    } catch (e: Exception) {
                        // 例外が発生しても握りつぶす
                    }
                }
            }
            adapter = trendWordAdapter
        }
    }
}
