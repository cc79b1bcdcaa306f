/*
 * LinearLayoutManager built without a context whose extra layout space on each side is twice
 * extraSpace. Because extraSpace is private, starts at zero and is never assigned in this class,
 * that space is 0.
 */
package jp.co.weltalin.android.ads.carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class CarouselLayoutManager protected constructor(): LinearLayoutManager(null) {

    private var extraSpace: Int = 0;

    //
    // RecyclerView.LayoutManager
    //
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val newExtraSpace = extraSpace * 2
        extraLayoutSpace[0] = newExtraSpace
        extraLayoutSpace[1] = newExtraSpace
    }

}
