/*
 * Wraps a ViewPager2 as a looping carousel that advances by itself. User swiping is turned off, so
 * pages move only through nextPage, previousPage or the timer. setAdapter must run before
 * submitItems, which otherwise drops the items. LoopScrollListener treats the first and last
 * positions as edge pages: it jumps from the last to position 1 and from position 0 to the
 * second-to-last. After each page selection, a 4-second delayed advance is posted again.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.top.viewholder.FeatureAdapter
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContentsItem

/**
 * 無限スクロールのViewPager
 */
class InfiniteViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Lazy because view_pager exists only after init inflates the layout.
     */
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.view_pager) }
    /**
     * ViewPager2 keeps its pages in an internal RecyclerView as child 0; scroll listeners and
     * scrollToPosition need it.
     */
    private val internalRecyclerView: RecyclerView by lazy { viewPager.getChildAt(0) as RecyclerView }
    /**
     * Starts at -1 so the first submit always differs from the adapter count and jumps to position
     * 1.
     */
    private var itemCount = -1
    private var loopScrollListener: LoopScrollListener? = null
    private val autoScrollHandler = Handler()
    private val autoScrollRunnable = Runnable { viewPager.currentItem = viewPager.currentItem + 1 }

    init {
        // setup custom view
        LayoutInflater.from(context).inflate(
            R.layout.view_headline_carousel,
            this,
            true
        )

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Before any submit, itemCount is -1, so this test returns early for every
                // position and no timer starts.
                if (itemCount - 1 < position) return
                // Removing before posting keeps at most one advance pending from this path.
                autoScrollHandler.removeCallbacks(autoScrollRunnable)
                autoScrollHandler.postDelayed(autoScrollRunnable, 4000)
            }
        })

        viewPager.isUserInputEnabled = false
    }

    fun nextPage() {
        viewPager.currentItem = viewPager.currentItem + 1
    }

    fun stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
    }

    fun previousPage() {
        viewPager.currentItem = viewPager.currentItem - 1
    }

    fun submitItems(items: List<TimelineOriginalContentsItem.OriginalContentItem>) {
        // An empty list or a missing adapter leaves the current pages and timer untouched.
        if (items.isEmpty()) return
        if (viewPager.adapter == null) return
        (viewPager.adapter as FeatureAdapter).submitItems(items)
        // Jumps to position 1 without animation only when the count changed; a same-size refresh
        // keeps the current page.
        if (itemCount != (viewPager.adapter?.itemCount ?: 0)) {
            viewPager.setCurrentItem(1, false)
        }
        itemCount = viewPager.adapter?.itemCount ?: 0
        // The limit is derived from the count: 5 items give a limit of 3.
        viewPager.offscreenPageLimit = itemCount - 2
        // The old listener holds the old count, so it is removed before a listener with the new
        // count is added.
        loopScrollListener?.let { internalRecyclerView.removeOnScrollListener(it) }
        loopScrollListener = LoopScrollListener(
            itemCount,
            internalRecyclerView.layoutManager as LinearLayoutManager
        )
        internalRecyclerView.addOnScrollListener(loopScrollListener!!)

        autoScrollHandler.postDelayed(autoScrollRunnable, 4000)
    }

    fun setAdapter(adapter: FeatureAdapter) {
        viewPager.adapter = adapter
    }

    companion object

    inner class LoopScrollListener constructor(
        private val itemCount: Int,
        private val layoutManager: LinearLayoutManager
    ) : RecyclerView.OnScrollListener() {

        /**
         * With 5 items (positions 0 to 4), reaching position 4 while scrolling right jumps to 1,
         * and showing position 0 while scrolling left jumps to 3.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            if (firstVisibleItemPosition == itemCount - 1 && dx > 0) {
                // 末尾に達したら位置1へ戻す
                recyclerView.scrollToPosition(1)
            } else if (lastVisibleItemPosition == 0 && dx < 0) {
                // 先頭に達したら末尾から2番目へ移動する
                recyclerView.scrollToPosition(itemCount - 2)
            }
        }
    }
}
