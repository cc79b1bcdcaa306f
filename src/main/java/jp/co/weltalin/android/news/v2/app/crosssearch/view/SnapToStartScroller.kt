/*
 * Smooth scroller that stops with the target view's top aligned to the list's top edge.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SnapToStartScroller(
    context: Context?
) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START
}
