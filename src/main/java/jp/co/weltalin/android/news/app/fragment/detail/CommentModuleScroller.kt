/*
 * Smoothly scrolls the article timeline so that the first comment row lands at the top of the
 * list, then sends the comment module logs.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CommentModuleScroller(private val fragment: ArticleTimeLineFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        val commentModulePosition = fragment.recyclerAdapter.findFirstCommentIndex()
        // A negative index means there is no comment row, so nothing is scrolled or logged.
        if (commentModulePosition < 0) return
        val context = fragment.context ?: return
        val smoothScroller: RecyclerView.SmoothScroller = TopSnapScroller(context)
        smoothScroller.targetPosition = commentModulePosition
        fragment.binding?.recyclerView?.layoutManager?.apply {
            (this as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
        }
        fragment.sensorController.moduleCommentLogger.sendLogs()
    }
}
