/*
 * Linear layout manager that asks RecyclerView to lay out extra space, twice the spacing, beyond
 * both the start and the end edges.
 */
package jp.co.weltalin.android.ads.dynamic

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DynamicCarouselLayoutManager protected constructor() : LinearLayoutManager(null) {
    private var spacing: Int = 0

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        extraLayoutSpace[0] = 2 * spacing
        extraLayoutSpace[1] = 2 * spacing
    }
}
