/*
 * Places an already loaded PublisherAdView into a RecyclerView row, with side spacers shown only
 * when isWideMargin is true. bind removes every child of the view's old parent before adding it,
 * because Android refuses to add a view that already has a parent.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import databinding.AdContainerBinding

internal class AdContainerViewHolder(
        binding: AdContainerBinding,
        isWideMargin: Boolean = false
) : RecyclerView.ViewHolder(binding.root) {

    private val container: FrameLayout = binding.contents

    init {
        binding.rightSpace.isVisible = isWideMargin
        binding.leftSpace.isVisible = isWideMargin
    }

    fun bind(data: AdViewData) {
        if (container.childCount != 0) {
            container.removeAllViews()
        }
        if (data.adView.parent is ViewGroup) {
            (data.adView.parent as ViewGroup).removeAllViews()
        }
        container.addView(data.adView)
    }
}
