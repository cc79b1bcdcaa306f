/*
 * Holds a banner inside a RecyclerView row. The constructor sets the visibility of the wide top
 * and bottom margins once. bind moves the ad view from any previous parent into the contents frame
 * and then calls isObstructed, with the obstruction when there is one. unbind calls isRendered on
 * the same view.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.AdViewHolderBinding

class AdViewHolder(
    binding: AdViewHolderBinding,
    isWideMargin: Boolean = false
) : RecyclerView.ViewHolder(binding.root) {

    private val contents: FrameLayout = binding.contents

    init {
        binding.wideMarginBottom.visibility = if (isWideMargin) View.VISIBLE else View.GONE
        binding.wideMarginTop.visibility = if (isWideMargin) View.VISIBLE else View.GONE
    }

    fun bind(data: AdDisplayData) {
        if (contents.childCount != 0) contents.removeAllViews()

        (data.getAdView().parent as? ViewGroup)?.removeAllViews()

        contents.addView(data.getAdView())

        val obstruction = data.getObstruction()

        // The obstruction is passed to isObstructed only when one exists.
        if (obstruction != null) {
            data.getAdView().isObstructed(obstruction)
        } else {
            data.getAdView().isObstructed()
        }
    }

    fun unbind(data: AdDisplayData) {
        data.getAdView().isRendered()
    }
}
