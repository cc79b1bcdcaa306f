package jp.co.weltalin.android.ads

import app.ad.data.ErrorInfo

/**
 * Receives callbacks from an [AuctionCarouselView].
 */
interface NativeAdFeedbackListener {

    /**
     * This method is invoked when the ad content is opted out.
     *
     * @param adView [AuctionCarouselView] to be called
     * @param optoutUrl opt-out url
     */
    fun onOptOut(adView: AuctionCarouselView, optoutUrl: String)

    /**
     * This method is invoked when the ad view is closed.
     *
     * @param adView [AuctionCarouselView] to be called
     */
    fun onClosed(adView: AuctionCarouselView)

    /**
     * This method is invoked when items in the auction carousel banner are clicked.
     *
     * @param adView [AuctionCarouselView] to be called
     * @param index index of the ad carousel card targeted for the click
     * @param url LP url
     */
    fun onItemClick(adView: AuctionCarouselView, index: Int, url: String)

    /**
     * This method is invoked when the ad loading failed.
     *
     * @param adView [AuctionCarouselView] to be called
     * @param info [ErrorInfo] describing the failure
     */
    fun onFailed(adView: AuctionCarouselView, info: ErrorInfo)
}
