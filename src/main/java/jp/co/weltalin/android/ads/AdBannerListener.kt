package jp.co.weltalin.android.ads

import app.ad.data.ErrorInfo

/**
 * Receives callbacks for a banner ad.
 */
interface AdBannerListener {

    /**
     * This method is invoked when the ad loading is finished.
     *
     * @param adView [AdBannerView] to be called, or null if no ad view was created
     */
    fun onLoaded(adView: AdBannerView?)

    /**
     * This method is invoked when the ad loading failed.
     *
     * @param adView [AdBannerView] to be called
     * @param info [ErrorInfo] describing the failure
     */
    fun onFailed(adView: AdBannerView, info: ErrorInfo)

    /**
     * This method is invoked when a URL is opened from the ad.
     *
     * @param adView [AdBannerView] to be called
     * @param url URL (as String) in AdView
     */
    fun onClick(adView: AdBannerView, url: String)
}
