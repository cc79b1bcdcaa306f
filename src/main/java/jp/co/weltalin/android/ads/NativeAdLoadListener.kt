package jp.co.weltalin.android.ads

import app.ad.data.ErrorInfo

/**
 * Receives load callbacks for an ad.
 */
interface NativeAdLoadListener {

    /**
     * This method is invoked when the ad loading failed.
     *
     * @param info [ErrorInfo] describing the failure
     */
    fun onFailed(info: ErrorInfo)

    /**
     * This method is invoked when the ad loading is finished.
     */
    fun onLoaded()
}
