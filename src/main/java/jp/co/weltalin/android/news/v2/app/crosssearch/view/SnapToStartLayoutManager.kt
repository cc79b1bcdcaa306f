/*
 * Linear layout manager whose programmatic smooth scrolls end with the target item aligned to the
 * top of the list.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SnapToStartLayoutManager(
    context: Context
) : LinearLayoutManager(context) {

    /**
     * Builds a new SnapToStartScroller for each call; the recycler view, and so the context, may
     * be null here.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val scroller = SnapToStartScroller(recyclerView?.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
