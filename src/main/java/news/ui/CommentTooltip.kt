/*
 * Wraps a single tooltip, built once at construction and anchored below the given view, that shows
 * text from a string resource after a 300 ms delay with an arrow and an overlay, and closes on a
 * touch anywhere without consuming that touch. show hides an already visible tooltip before
 * showing it again, and findTooltipView lets callers locate the tooltip's view among the window's
 * top-level children.
 */
package news.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import it.sephiroth.android.library.tooltip.Tooltip
import jp.co.weltalin.android.news.R

class CommentTooltip(context: Context, anchor: View) {

    private val tooltip = Tooltip.make(
            context,
            Tooltip.Builder()
                    .anchor(anchor, Tooltip.Gravity.BOTTOM)
                    .showDelay(300L)
                    .text(context.resources, R.string.community_comment_describe_tooltip)
                    .withArrow(true)
                    .withOverlay(true)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME)
                    .withStyleId(R.style.CommentTooltip)
                    .build()
    )

    /**
     * decorViewの直下の子からTooltipのviewを検索する.
     */
    fun findTooltipView(window: Window): View? {
        val decorView = window.decorView as ViewGroup
        // n is the last child index, so a decor view with no children skips the loop and returns
        // null.
        val n = decorView.childCount - 1
        if (n >= 0) {
            var i = 0
            while (true) {
                val childAt = decorView.getChildAt(i)
                // Returns the first direct child of type Tooltip.TooltipViewImpl; deeper descendants are not
                // searched.
                if (childAt is Tooltip.TooltipViewImpl) return childAt
                if (i == n) break
                i++
            }
        }
        return null
    }

    fun hide() {
        tooltip.hide()
    }

    fun show() {
        if (tooltip.isShown) hide()
        tooltip.show()
    }
}
