/*
 * LinearLayoutManager with reverseLayout always false that asks RecyclerView to lay out extra
 * space beyond the visible area on both sides, so off-screen items are bound early.
 */
package jp.co.weltalin.android.ads.carousel

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class AuctionCarouselLayoutManager internal constructor(
    private val context: Context,
    orientation: Int,
    private val contentWidth: Int
) : LinearLayoutManager(context, orientation, false) {

    //
    // RecyclerView.LayoutManager
    //
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // 可視範囲外のクリエイティブの読み込みを開始するためのextra space
        // (contentWidthの2倍分を用意)
        val extraSpace = contentWidth * 2
        // Index 0 is the start side and index 1 the end side. For example, a contentWidth of 300
        // reserves 600 on each side.
        extraLayoutSpace[0] = extraSpace
        extraLayoutSpace[1] = extraSpace
    }

}
