package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.data.ErrorInfo
import app.context.ContextUtils
import jp.co.weltalin.android.ads.AuctionCarouselView
import jp.co.weltalin.android.ads.NativeAdFeedbackListener
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.ad.AdCardViewHolder
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import tracking.AdTracker

/**
 * Timeline row for a carousel ad. The carousel view is built from the ad each time the row enters
 * the window and removed again when it leaves, with ad logging started and stopped to match.
 */
class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.cell_ad_scroll_view, parent, false))

    private val container: ViewGroup = view as ViewGroup

    /** The timeline's click handler: card taps and the opt-out go to it as external links. */
    private var onClick: ((Any) -> Unit)? = null

    fun bind(ad: TimelineAd.CarouselAd, onClick: (Any) -> Unit) {
        this.onClick = onClick
        container.removeAllViews()
        container.addView(
            AuctionCarouselView(itemView.context, ad.nativeAdData, CybeVio.isLogin(), null, CarouselListener(container))
                .apply { buildLayout(AdCardViewHolder.createStyle(ContextUtils.isDarkModeEnabled())) }
        )
    }

    fun onAttached(ad: TimelineAd, adLoggingExcludeView: View) {
        container.removeAllViews()
        container.addView(
            AuctionCarouselView(
                itemView.context,
                ad.nativeAdData,
                CybeVio.isLogin(),
                null,
                CarouselListener(container)
            ).apply { buildLayout(AdCardViewHolder.createStyle(ContextUtils.isDarkModeEnabled())) }
        )
        AdTracker.bind(container, ad.nativeAdData, adLoggingExcludeView)
    }

    fun onDetached(ad: TimelineAd) {
        AdTracker.untrack(container, ad.nativeAdData)
        container.removeAllViews()
    }

    /**
     * Card taps and the opt-out open their URL in a browser; a failed carousel leaves the row empty.
     * The carousel reports onClosed once its first cards' images have loaded, so the row keeps it.
     */
    private inner class CarouselListener(private val container: ViewGroup) : NativeAdFeedbackListener {
        override fun onOptOut(adView: AuctionCarouselView, optoutUrl: String) {
            open(adView.context, optoutUrl)
        }

        override fun onClosed(adView: AuctionCarouselView) = Unit

        override fun onItemClick(adView: AuctionCarouselView, index: Int, url: String) {
            open(adView.context, url)
        }

        override fun onFailed(adView: AuctionCarouselView, info: ErrorInfo) {
            container.removeView(adView)
        }

        private fun open(context: Context, url: String) {
            if (url.isEmpty()) return
            onClick?.let { return it(Link.ExternalLink(url)) }
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
