/*
 * Listens both to scrolling and to touches on a RecyclerView and reports pairs of first visible
 * position and MotionEvent to the callback. Every touch is reported as it happens. When a fling
 * settles, the copy of the last touch is reported again with the updated position. Both listener
 * registrations are needed: scrolling supplies the position and touches supply the events.
 */
package jp.co.weltalin.android.news.v2.app.home

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal open class ScrollTouchListener(
    private val callback: (Pair<Int, MotionEvent>) -> Unit
) : RecyclerView.OnScrollListener(), View.OnTouchListener {

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var firstVisiblePosition = 0
    private var lastMotionEvent: MotionEvent? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only the move from SETTLING to IDLE, the end of a fling, triggers this; a drag that
        // stops straight at IDLE does not.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
            lastMotionEvent?.let { callback(Pair(firstVisiblePosition, it)) }
        }

        scrollState = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // With a layout manager that is not a LinearLayoutManager, the previous position is kept.
        firstVisiblePosition =
            (recyclerView.layoutManager as? LinearLayoutManager ?: return).findFirstVisibleItemPosition()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        callback(Pair(firstVisiblePosition, event))
        // The event passed in may be reused by the framework after onTouch returns, so a copy is
        // kept and the previous copy is recycled first.
        lastMotionEvent?.recycle()
        lastMotionEvent = MotionEvent.obtain(event)
        // Returning false lets the view still handle the touch, so scrolling goes on.
        return false
    }
}
