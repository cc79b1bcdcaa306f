/*
 * Wraps one Tooltip.TooltipView built at construction. It is anchored above the given view, shows
 * after a 300 ms delay with an arrow and overlay, and closes on a touch anywhere without consuming
 * that touch. showTooltip, hideTooltip and isShowing all act on that single instance.
 */
package jp.co.weltalin.android.news.v2.app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import app.context.ContextUtils
import it.sephiroth.android.library.tooltip.Tooltip
import jp.co.weltalin.android.news.R

/**
 * ViewベースのNavのTooltipを扱いやすくするラッパー
 */
@StabilityInferred(parameters = 0)
internal class NavigationTooltip(
    context: Context,
    anchor: View,
    @StringRes
    textRes: Int
) {
    private val tooltip: Tooltip.TooltipView = Tooltip.make(
        context,
        Tooltip.Builder()
            .anchor(
                anchor,
                Tooltip.Gravity.TOP
            )
            .showDelay(300L)
            .text(ContextUtils.getStringById(textRes))
            .withArrow(true)
            .withOverlay(true)
            .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME)
            .withStyleId(R.style.TooltipStyle_RelativeLayout)
            .build()
    )

    fun findTooltipView(window: Window): View? {
        val rootView = window.decorView
        // Only direct children of the decor view are checked, so a TooltipView nested deeper is
        // not found and the method returns null.
        for (i in 0..(rootView as ViewGroup).childCount) {
            val view = rootView.getChildAt(i)
            if (view is Tooltip.TooltipView) return view
        }
        return null
    }

    fun hideTooltip() {
        tooltip.hide()
    }

    fun isShowing(): Boolean {
        return tooltip.isShown
    }

    fun showTooltip() {
        // Hiding first means a repeated call restarts the tooltip from the hidden state.
        if (tooltip.isShown) hideTooltip()
        tooltip.show()
    }
}
