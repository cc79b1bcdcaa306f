package jp.co.weltalin.android.ads

import app.ads.AdView
import app.ads.TimerManager
import android.content.Context
import android.widget.FrameLayout
import jp.co.weltalin.android.ads.client.BannerClient
import yjad.util.AdLogger
import measurement.FriendlyObstruction
import app.ad.data.ErrorInfo

/**
 * ViewGroup containing a banner ad.
 */
class AdBannerView(context: Context, adUnitId: String) : FrameLayout(context) {
    /**
     * Null until a load reports a view, so the measurement and obstruction calls return false
     * until then.
     */
    private var client: AdView? = null

    /**
     * ad unit ID
     */
    var adUnitId: String = adUnitId

    /**
     * API access token to receive ad content
     */
    var accessToken: String? = null

    /**
     * explicitly specifies the bucket ID to request in ad content
     */
    var bucketId: String? = null

    /**
     * extra parameters added to the ad request
     */
    private var parameters: HashMap<String, String>? = null

    /**
     * debug mode switch
     */
    var debug: Boolean = false
        set(value) {
            field = value
            // AdLogger is accessed by type name, so this setting applies to every ad instance, not
            // only this view.
            AdLogger.setEnabled(value)
        }

    /**
     * Receives callbacks for a banner ad.
     */
    var yjAdBannerListener: AdBannerListener? = null

    /**
     * targetEndPoint
     */
    var targetEndPoint: String? = null

    /**
     * opaque_background
     */
    var opaqueBackground: Boolean = true

    /**
     * optional flag passed to the banner client before loading
     */
    private var trackingEnabled: Boolean? = null

    /**
     * Adds a parameter to an ad request.
     *
     * @param parameter key
     * @param value value
     */
    fun addParameter(parameter: String, value: String) {
        // The map is created lazily, so parameters stays null until the first addParameter call.
        parameters = parameters ?: HashMap()
        // A repeated key overwrites the earlier value.
        parameters!![parameter] = value
    }

    /**
     * Registers friendly obstructions on the loaded ad view.
     *
     * @param friendlyObstructions obstructions to register
     * @return result, or false if no ad view is loaded
     */
    fun registerFriendlyObstructions(vararg friendlyObstructions: FriendlyObstruction): Boolean =
        client?.addFriendlyObstructions(*friendlyObstructions) ?: false

    /**
     * Releases the access token.
     */
    fun clearAccessToken() {
        this.accessToken = null
    }

    /**
     * Releases the resources used.
     */
    fun destroy() {
        client?.destroy()
        removeAllViews()
    }

    /**
     * Finishes measurement on the loaded ad view.
     *
     * @return [Boolean] finish measurement processing result, or false if no ad view is loaded
     */
    fun isLoaded(): Boolean {
        return client?.finishMeasurement() ?: false
    }

    /**
     * Executes the ad request and loads the ad response.
     */
    fun load() {
        // Each call builds a new client from the property values at the time of the call.
        BannerClient(
            context,
            adUnitId,
            "9.7.2",
            accessToken,
            bucketId,
            parameters,
            opaqueBackground,
            object : AdView.AdViewListener {
                override fun onAdLoaded(adView: AdView?) {
                    // Assigned even when null, so a load with no view leaves the measurement calls
                    // returning false.
                    client?.destroy()
                    removeAllViews()
                    client = adView
                    if (adView == null) {
                        yjAdBannerListener?.onLoaded(null)
                    } else {
                        // Attached before the listener fires, so onLoaded sees the ad already in
                        // this layout.
                        addView(adView)
                        yjAdBannerListener?.onLoaded(this@AdBannerView)
                    }
                }

                // Failure leaves client untouched, so a previously loaded view keeps working.
                override fun onAdFailedToLoad(adView: AdView?, errorCode: Int, errorMessage: String) {
                    yjAdBannerListener?.onFailed(
                        this@AdBannerView,
                        ErrorInfo(errorCode, errorMessage)
                    )
                }

                override fun onAdUrlOpened(adView: AdView, url: String) {
                    yjAdBannerListener?.onClick(this@AdBannerView, url)
                }
            },
            targetEndPoint,
            debug
        ).apply {
            // Set before loadAd() so that it applies to the request being started.
            setDarkTheme(trackingEnabled)
            loadAd()
        }
    }

    /**
     * Pauses measurement on the loaded ad view.
     *
     * @return result, or false if no ad view is loaded
     */
    fun isRendered(): Boolean = client?.pauseMeasurement() ?: false

    /**
     * Starts measurement on the loaded ad view.
     *
     * @param friendlyObstructions obstructions to register
     * @return [Boolean] start measurement processing result, or false if no ad view is loaded
     */
    fun isObstructed(vararg friendlyObstructions: FriendlyObstruction): Boolean =
        client?.startMeasurement(friendlyObstructions = *friendlyObstructions) ?: false

    /**
     * set/get WebView.resumeTimers() flag
     */
    var needWebViewResumeTimers: Boolean
        get() = TimerManager.isTimersPaused
        set(isNeeded) {
            // TimerManager holds a single flag, which the getter also reads, so every banner sees
            // this value.
            TimerManager.setTimersPaused(isNeeded)
            AdLogger.debug("Set ResumeTimers Flag: $isNeeded")
        }
}
