/*
 * Turns an app bar's offset changes into two edge events: collapsed when the bar is fully scrolled
 * away, and expanding when it first leaves that state.
 */
package jp.co.weltalin.android.news.v2.ext

import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.addExpandCollapseListener(
    onExpandingCallback: () -> Unit,
    onCollapsedCallback: () -> Unit,
) {
    var isCollapsed = false
    var scrollRange = -1

    addOnOffsetChangedListener(
        object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The scroll range is read once, on the first callback, and kept.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 down to minus the range, so a sum of 0 means fully
                // collapsed (range 200, offset -200). Collapsed fires on every such callback, but
                // expanding fires only once per transition.
                if (scrollRange + verticalOffset == 0) {
                    onCollapsedCallback()
                    isCollapsed = true
                } else if (isCollapsed) {
                    onExpandingCallback()
                    isCollapsed = false
                }
            }
        }
    )
}
