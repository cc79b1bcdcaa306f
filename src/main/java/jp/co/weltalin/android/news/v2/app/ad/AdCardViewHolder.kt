/*
 * Hosts an auction carousel ad inside a RecyclerView card. bind builds a new AuctionCarouselView
 * for each AdItem, styles it through createStyle using the current dark-mode setting, and swaps it
 * into the container. The view is kept in adView so trackImpression can register the root with
 * AdTracker and then refresh the carousel's adapter. Item clicks and opt-outs reach the caller's
 * callback as AdAction values, and a load failure empties the container. unbind drops the tracking
 * for the root view. bind must run before trackImpression, because adView stays null until then
 * and the refresh is skipped.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import tracking.AdTracker
import app.context.ContextUtils

import jp.co.weltalin.android.ads.YJAuctionCarouselTextUnit
import jp.co.weltalin.android.ads.YJAuctionCarouselData
import jp.co.weltalin.android.ads.NativeAdFeedbackListener
import jp.co.weltalin.android.ads.AuctionCarouselView
import app.ad.data.ErrorInfo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.CybeVio

internal class AdCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        view = inflater.inflate(
            R.layout.ad_card,
            parent,
            false
        )
    )

    private val rootView: View = view
    private val container: FrameLayout = rootView.findViewById(R.id.ad_container)

    /**
     * Holds the carousel from the latest bind. It is null before the first bind, which makes the
     * refresh in trackImpression do nothing.
     */
    private var adView: AuctionCarouselView? = null

    /**
     * Arguments are positional in the order YJAuctionCarouselData expects. Only isDarkMode varies, so a theme change
     * needs a rebind.
     */
    companion object {
        fun createStyle(isDarkMode: Boolean): YJAuctionCarouselData {
            return YJAuctionCarouselData(
                ContextUtils.getColorById(2131099727),
                8,
                8,
                1,
                ContextUtils.getColorById(2131100579),
                0,
                17.0f,
                YJAuctionCarouselTextUnit.SP,
                20.0f,
                ContextUtils.getColorById(2131100295),
                ContextUtils.getColorById(2131100535),
                10.0f,
                YJAuctionCarouselTextUnit.SP,
                ContextUtils.getColorById(2131100558),
                isDarkMode,
                null
            )
        }
    }

    /**
     * A new listener is built on each bind, so every carousel sends its events to the callback
     * passed with it. onClosed events are ignored.
     */
    private fun createListener(callback: (AdAction) -> Unit): NativeAdFeedbackListener {
        return object : NativeAdFeedbackListener {
            /**
             * When onFailed fires, the container is emptied so the card shows nothing.
             */
            override fun onFailed(adView: AuctionCarouselView, info: ErrorInfo) {
                container.removeAllViews()
            }

            override fun onClosed(adView: AuctionCarouselView) = Unit

            override fun onItemClick(
                adView: AuctionCarouselView,
                index: Int,
                url: String
            ) {
                callback.invoke(AdAction.ItemClickEvent(url = url.orEmpty()))
            }

            override fun onOptOut(adView: AuctionCarouselView, url: String) {
                callback.invoke(AdAction.OptOutEvent(url = url.orEmpty()))
            }
        }
    }

    fun trackImpression(
        ad: AdItem,
        adLoggingExcludeView: View?,
    ) {
        AdTracker.trackImpression(
            adView = rootView,
            data = ad.data,
            viewableLoggingExcludeView = adLoggingExcludeView
        )
        adView?.refreshAdapter()
    }

    fun bind(ad: AdItem, callback: (AdAction) -> Unit) {
        val context = container.context
        val data = ad.data
        // Login state is read on each bind and fixed into the carousel when it is constructed, so
        // a login change shows only after the next bind.
        val isLogin = CybeVio.isLogin()
        val listener = createListener(callback)

        val item = AuctionCarouselView(
            context,
            data,
            isLogin,
            null,
            listener,
            null,
            null
        )

        adView = item

        item.buildLayout(createStyle(ContextUtils.isDarkModeEnabled()))

        // Clearing first keeps a single carousel in the container when a recycled holder is bound
        // again.
        container.removeAllViews()
        container.addView(
            item,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

    }

    fun unbind(ad: AdItem) {
        AdTracker.untrack(rootView, ad.data)
    }
}
