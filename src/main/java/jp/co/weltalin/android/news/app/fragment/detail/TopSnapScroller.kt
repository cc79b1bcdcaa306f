/*
 * Smooth scroller that aligns its target item with the top of the list instead of the nearest
 * edge.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSnapScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
