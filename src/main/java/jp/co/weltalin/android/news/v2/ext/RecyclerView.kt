/*
 * Scroll helpers for RecyclerViews backed by a LinearLayoutManager. They report the first fully
 * visible item as the list moves forward, check whether the list is at its start, and call back on
 * reaching either end. All of them work from the layout manager's completely-visible positions.
 */
package jp.co.weltalin.android.news.v2.ext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// 右方向へのスクロール時、完全に表示された先頭アイテムの位置が変わったら通知する
fun RecyclerView.addFirstVisibleItemListener(listener: (Int) -> Unit): RecyclerView.OnScrollListener {
    var lastPosition = -1
    // The layout manager is captured once, when the listener is made; if it is not linear, the
    // listener never reports.
    val manager = (layoutManager as? LinearLayoutManager)
    return object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only rightward (positive dx) scrolls count; vertical-only or leftward scrolls are
            // ignored.
            if (dx <= 0) {
                return
            }
            // A position is reported only when it differs from the last one; -1, meaning nothing
            // is fully visible, is skipped.
            manager?.findFirstCompletelyVisibleItemPosition().let { position ->
                if (position != null && position != -1 && position != lastPosition) {
                    lastPosition = position
                    listener.invoke(position)
                }
            }
        }
    }.also { addOnScrollListener(it) }
}

fun RecyclerView.isAtStart(): Boolean {
    return layoutManager.let {
        // This is also true when nothing is fully visible (-1), and false for managers that are
        // not linear.
        it is LinearLayoutManager && it.findFirstCompletelyVisibleItemPosition() <= 0
    }
}

fun RecyclerView.addOnReachEndListener(callback: () -> Unit) {
    this.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = (recyclerView.layoutManager as LinearLayoutManager)
                // This fires on each scroll event while the last item is fully visible, so callers
                // may get repeated calls. With an empty list, -1 is compared against -1, so it
                // fires too.
                if (manager.findLastCompletelyVisibleItemPosition() >= manager.itemCount - 1) {
                    callback.invoke()
                }
            }
        }
    )
}

fun RecyclerView.addOnReachStartListener(callback: () -> Unit) {
    this.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = (recyclerView.layoutManager as LinearLayoutManager)
                // This fires on every scroll event while item 0 is fully visible.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    callback.invoke()
                }
            }
        }
    )
}
