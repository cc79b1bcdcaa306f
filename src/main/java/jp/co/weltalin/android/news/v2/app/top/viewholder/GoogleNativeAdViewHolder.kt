package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd

/**
 * Top panel row for a Google native ad. The ad's texts go into the row's views, and the views are
 * registered with the NativeAdView so the SDK counts impressions and handles taps itself.
 */
class GoogleNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.view_holder_google_native_ad, parent, false))

    private val adView: NativeAdView = view.findViewById(R.id.google_native_ad_view)
    private val headlineView: TextView = view.findViewById(R.id.google_native_ad_headline)
    private val advertiserView: TextView = view.findViewById(R.id.google_native_ad_advertiser)
    private val callToActionView: TextView = view.findViewById(R.id.google_native_ad_call_to_action)

    fun bindNativeAd(ad: DisplayAd.GoogleNativeAd) {
        val nativeAd = ad.nativeAdData
        headlineView.text = nativeAd.headline
        advertiserView.text = nativeAd.advertiser
        callToActionView.text = nativeAd.callToAction
        adView.headlineView = headlineView
        adView.advertiserView = advertiserView
        adView.callToActionView = callToActionView
        adView.setNativeAd(nativeAd)
    }
}
