/*
 * Holds an ad cell whose only work is ad tracking: the adapter calls bind to start tracking the
 * item view for a DisplayNoAd and unbind to stop it.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import tracking.AdTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd

/**
 * ネイティブ広告用viewholder
 */
class DisplayNoAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.cell_ad_scroll_view, parent, false))

    /**
     * Shows no content here; bind only starts tracking, which unbind must end with the same
     * nativeAdData.
     */
    fun bind(adData: DisplayAd.DisplayNoAd, adLoggingExcludeView: View?) {
        AdTracker.bind(itemView, adData.nativeAdData, adLoggingExcludeView)
    }

    fun unbind(ad: DisplayAd.DisplayNoAd) {
        // Untracks the same itemView that bind registered, keyed by the ad's nativeAdData.
        AdTracker.untrack(itemView, ad.nativeAdData)
    }
}
