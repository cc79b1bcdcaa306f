/*
 * Binds a timeline ad to a feed row that shows an image, with an optional ad-mark icon view built
 * at bind time. When the ad has a mark image, a fresh IIconView is created from the mark text and
 * opt-out URL and placed as the only child of the ad container. Otherwise the container is emptied
 * and hidden. Row taps and opt-out taps both go to the caller's callback. Ad tracking is
 * registered in bind and removed in unbind for the same ad.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tracking.AdTracker
import app.context.ContextUtils
import jp.co.weltalin.android.ads.IIconView
import jp.co.weltalin.android.ads.OptOutCallback
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.TimelineAd

class InfeedImageAdViewHolder(private val adView: View) : RecyclerView.ViewHolder(adView) {

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the holder's view to the
     * list itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.article_item2_ad_image,
            parent,
            false
        )
    )

    private val adImage: NewsImageView = adView.findViewById(R.id.thumbnail)
    private val adContainer: ViewGroup = adView.findViewById(R.id.ad_container)

    fun bind(
        ad: TimelineAd,
        callback: (Link) -> Unit,
        adLoggingExcludeView: View?,
    ) {
        adImage.setImageData(ad.imageData)
        // The mark image is only tested for presence here; the icon view is built from the mark
        // text and the opt-out URL.
        if (ad.getImarkImage() != null) {
            adContainer.visibility = View.VISIBLE
            // This local name shadows the row view property, but only inside this branch; the
            // click listener and tracking after the if still use the row view.
            val adView = IIconView(
                adView.context,
                ad.imarkText,
                ad.optoutUrl,
                object : OptOutCallback {
                    override fun onOptOut(optOutUrl: String) {
                        // Forwards ad.optoutUrl rather than the URL argument the icon view passes
                        // in.
                        callback(Link.ExternalLink(ad.optoutUrl))
                    }
                }
            ).apply { setDarkTheme(ContextUtils.isDarkModeEnabled()) }
            // The old children are removed before adding, so a recycled row holds a single icon
            // view instead of adding one more on each bind.
            adContainer.removeAllViews()
            adContainer.addView(adView)
        } else {
            adContainer.removeAllViews()
            adContainer.visibility = View.GONE
        }

        adView.setOnClickListener { callback(Link.DataLink(ad)) }

        AdTracker.bind(adView, ad.nativeAdData, adLoggingExcludeView)
    }

    fun unbind(ad: TimelineAd) {
        AdTracker.untrack(adView, ad.nativeAdData)
    }
}
