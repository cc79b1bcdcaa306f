/*
 * Fetches native ads for one ad unit, checks them, and hands them out one at a time while
 * recording latency and sending tracking beacons. requestAd builds an AdRequestData carrying an
 * anonymous AdResponseListener and passes it to AdRequestDispatcher, after permission, foreground
 * and lock-screen checks. The listener's callbacks run in the order onUrlLoaded, onResponse, then
 * onComplete, and each moves the LatencyTracker from one timed phase to the next. handleAdResponse
 * runs on the main thread, turns the parsed ads into NativeAdData, and fills nativeAds and
 * nativeAdIterator, which nextNativeAd and hasNextNativeAd then read. Results reach the listener
 * only through notifyLoaded and notifyFailed, and both post to the main looper.
 */
package jp.co.weltalin.android.ads

import android.Manifest
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import app.ad.data.ErrorInfo
import app.ad.data.NativeAdData
import ads.model.NativeAdParser
import ads.response.AdRequestData
import ads.response.AdRequestDispatcher
import ads.response.AdResponseData
import ads.response.AdResponseListener
import beacon.BeaconHeaders
import beacon.BeaconRequestData
import beacon.BeaconSender
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import jp.co.weltalin.android.ads.clientmeasurement.LatencyItem
import measurement.ErrorInfoData
import measurement.AdInfoData
import measurement.LatencyTracker
import measurement.RequestInfoData
import measurement.ResponseInfoData
import omsdk.OmSdkScriptLoader
import measurement.VerificationScript
import yjad.util.AdLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

/**
 * A client for fetching and managing native ads.
 *
 * This class handles the request, parsing, and lifecycle of native ad content.
 *
 * @property context Android context used for system services.
 * @property adUnitId The ad unit ID used for the request.
 */
class YJNativeAdClient(
    private val context: Context,
    private val adUnitId: String,
) {
    // region Properties
    private var nativeAds: List<NativeAdData>? = null
    /**
     * Cursor over nativeAds, set only after a response passes the icon and survey checks.
     * nextNativeAd advances it, so callers should check hasNextNativeAd first, because
     * Iterator.next throws once the list is used up.
     */
    private var nativeAdIterator: Iterator<NativeAdData>? = null
    /**
     * Sent as the cookie on every beacon; each response that passes the icon and survey checks
     * overwrites it with the response's aCookie.
     */
    private var trackingKey: String? = null
    private var accessToken: String? = null
    private var adLocation: String? = null
    /**
     * Extra request parameters; putRequestParameter overwrites an existing key rather than adding
     * a second entry.
     */
    private val requestParams: MutableMap<String, String> = HashMap()
    private var adRequestId: String? = null
    /**
     * Sent with each request, and when true also adds an extra verification script to each parsed
     * ad.
     */
    private var verificationEnabled = false
    private var sessionKey: String? = null
    /**
     * Sent as-is in every AdRequestData; nothing in this class changes it from -1.
     */
    private var adIndex = -1
    /**
     * Resolved once at construction and used only by isScreenLocked.
     */
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * Collects phase timings, request, response, error and ad info for one request, and sends them
     * from notifyError.
     */
    private val latencyReporter = LatencyTracker(context)

    /**
     * Callback listener to receive ad loading events.
     */
    private var listener: NativeAdLoadListener? = null
    // endregion

    // region Public Methods
    /**
     * Initiates a request to load an ad.
     *
     * @param adIdInfoReceivedFromService Optional advertising ID information.
     */
    @Synchronized
    fun requestAd(adIdInfoReceivedFromService: AdvertisingIdClient.Info? = null) {
        AdLogger.debug("[ START AD REQUEST ]")
        // TOTAL_TIME and PRE_PROCESSING_TIME start together; the listener callbacks below stop and
        // start the later phases in turn.
        latencyReporter.startItem(LatencyItem.TOTAL_TIME)
        latencyReporter.startItem(LatencyItem.PRE_PROCESSING_TIME)

        // Fails fast without INTERNET permission; this return skips notifyError, so no latency
        // report is sent for it.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            val errorCode = jp.co.weltalin.android.ads.data.YJAdErrorCode.MISSING_PERMISSION_INTERNET
            AdLogger.error(errorCode.message)
            notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
            return
        }

        // Callbacks for one request; they reach the class state through the enclosing instance, so
        // a later requestAd can replace nativeAds that an earlier response filled.
        val adResponseListener = object : AdResponseListener {
            // Marks the end of pre-processing once the request URL is known, recording its host
            // and the network type reported by the dispatcher.
            override fun onUrlLoaded(url: URL, network: String?) {
                latencyReporter.recordRequest(
                    RequestInfoData(adUnitId, url.host, verificationEnabled)
                )
                latencyReporter.network().setNetwork(network)
                latencyReporter.stopItem(LatencyItem.PRE_PROCESSING_TIME)
                latencyReporter.startItem(LatencyItem.RESPONSE_TIME)
            }

            // A null response is reported both to the listener and to the latency report before
            // anything is parsed.
            override fun onResponse(aagResponse: AdResponseData?) {
                aagResponse ?: run {
                    AdLogger.error("AAG response is null")
                    notifyFailed(ErrorInfo(-1, "AAG response is null"))
                    notifyError(aagResponse, -1, "AAG response is null")
                    return
                }

                // A blank or missing OM SDK script URL gives null; so does a failed load. Either
                // way the ads still load, only without the script.
                val omSdkJsSource = aagResponse.omsdkJs?.takeIf { it.isNotBlank() }?.let {
                    OmSdkScriptLoader(context).run {
                        if (load(it)) {
                            AdLogger.debug("Request for OM SDK JS completed.")
                            script
                        } else {
                            AdLogger.warn("Request for OM SDK JS failed.")
                            null
                        }
                    }
                }

                // The script is loaded before posting, so only parsing, state changes and listener
                // calls happen on the main thread.
                Handler(Looper.getMainLooper()).post {
                    handleAdResponse(aagResponse, omSdkJsSource)
                }
            }

            // Ends the network phase and starts POST_PROCESSING_TIME, which notifyError later
            // stops.
            override fun onComplete() {
                latencyReporter.stopItem(LatencyItem.RESPONSE_TIME)
                latencyReporter.startItem(LatencyItem.POST_PROCESSING_TIME)
            }

            override fun onHttpError(httpStatusCode: Int, aagResponseCode: Int, message: String?) {
                // Maps the HTTP status to an SDK error; only unknown statuses get a suffix. For
                // example, 404 gives UNEXPECTED_HTTP_STATUS with ": 404" appended, while 401 gives
                // ACCESSTOKEN_AUTHENTICATION_ERROR with its plain message.
                val (errorCode, errorMessage) = when (httpStatusCode) {
                    HttpURLConnection.HTTP_OK -> jp.co.weltalin.android.ads.data.YJAdErrorCode.AD_REQUEST_ERROR to null
                    HttpURLConnection.HTTP_UNAUTHORIZED -> jp.co.weltalin.android.ads.data.YJAdErrorCode.ACCESSTOKEN_AUTHENTICATION_ERROR to null
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> jp.co.weltalin.android.ads.data.YJAdErrorCode.AD_SERVER_ERROR to null
                    else -> jp.co.weltalin.android.ads.data.YJAdErrorCode.UNEXPECTED_HTTP_STATUS to ": $httpStatusCode"
                }
                val fullMessage = errorCode.message + (errorMessage ?: "")
                notifyFailed(ErrorInfo(errorCode.code, fullMessage))
                notifyError(null, errorCode.code, fullMessage)
            }

            // Each early return below ends the load with notifyFailed plus notifyError. Because
            // the returns sit inside inline forEach lambdas, they leave this whole method, not
            // just one loop step.
            private fun handleAdResponse(aagResponse: AdResponseData, omSdkJsSource: String?) {
                // A missing ad JSON becomes an empty string, so the parser decides whether that
                // counts as a parse failure (null) or an empty list.
                val adResponseJson = aagResponse.adJsonString.orEmpty()
                val newNativeAds =
                    NativeAdParser().parseNativeAds(adResponseJson)
                if (newNativeAds == null) {
                    val errorCode =
                        jp.co.weltalin.android.ads.data.YJAdErrorCode.FAILED_TO_PARSE_AD_JSON
                    AdLogger.error(errorCode.message)
                    notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                    notifyError(aagResponse, errorCode.code, errorCode.message)
                    return
                }
                newNativeAds.let {
                    // Each parsed ad is merged with response-wide fields (OM SDK script, ad unit
                    // ID, ad type, request ID, cookie) into a new NativeAdData. Building an
                    // ArrayList keeps the cast below valid.
                    nativeAds = ArrayList<NativeAdData>().apply {
                        it.forEach {
                            add(
                                NativeAdData(
                                    omSdkJsSource,
                                    it.verificationScripts,
                                    aagResponse.adUnitId,
                                    aagResponse.adType,
                                    aagResponse.requestId,
                                    aagResponse.aCookie,
                                    it.title,
                                    it.description,
                                    it.displayUrl,
                                    it.lpUrl,
                                    it.adId,
                                    it.logoImageUrl,
                                    it.imageStandardUrl,
                                    it.imageStandardWidth,
                                    it.imageStandardHeight,
                                    it.vast,
                                    it.feedbackType,
                                    it.feedbackData,
                                    it.imarkText,
                                    it.imarkOptoutUrl,
                                    it.principal,
                                    it.buttonText,
                                    it.price,
                                    it.badgeText,
                                    it.badgeType,
                                    it.ratingStars,
                                    it.ratingText,
                                    it.impsUrl,
                                    it.designCode,
                                    it.questions,
                                    it.transitionCode,
                                    it.exImpsUrl,
                                    it.isLogTarget,
                                    it.itemShownRatio,
                                    it.items,
                                    it.templateCode,
                                )
                            )
                        }
                    }
                    // Adds the verification script only after all ads are built;
                    // addVerificationScripts checks the flag again itself.
                    if (verificationEnabled) {
                        addVerificationScripts(nativeAds as ArrayList<NativeAdData>)
                    }
                }

                // Any single ad lacking either icon image, or failing survey validation, rejects
                // the whole response. nativeAds has already been replaced by then, but the
                // iterator is not updated.
                nativeAds?.forEach { ad ->
                    if (ad.iconLightImage == null || ad.iconDarkImage == null) {
                        val errorCode =
                            jp.co.weltalin.android.ads.data.YJAdErrorCode.FAILED_TO_BASE64_DECODE
                        AdLogger.error(errorCode.message)
                        notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                        notifyError(aagResponse, errorCode.code, errorCode.message)
                        return
                    }

                    // Only ads with this design code need survey questions; other ads skip
                    // validateSurvey.
                    if (ad.designCode == "randf_survey_001") {
                        if (!validateSurvey(ad)) {
                            val errorCode = jp.co.weltalin.android.ads.data.YJAdErrorCode.AD_DATA_ERROR
                            notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                            notifyError(aagResponse, errorCode.code, errorCode.message)
                            return
                        }
                    }
                }

                // Response identifiers are stored only after validation, so a rejected response
                // leaves the previous trackingKey in place.
                adRequestId = aagResponse.requestId
                trackingKey = aagResponse.aCookie
                // The iterator is set before the VAST check, so a failure there still leaves the
                // new ads available to nextNativeAd.
                nativeAdIterator = nativeAds?.iterator()

                // Ads carrying VAST XML need a server-supplied ad unit ID to set up the Ad SDK;
                // initAdSdk runs once for every such ad.
                nativeAds?.forEach { ad ->
                    val vastXml = ad.vastXml
                    if (!vastXml.isNullOrBlank()) {
                        val serverAdUnitId = aagResponse.adUnitId
                        if (serverAdUnitId.isNullOrBlank()) {
                            val errorCode =
                                jp.co.weltalin.android.ads.data.YJAdErrorCode.AD_UNITID_RETURNED_BY_AD_SERVER_IS_NULL
                            AdLogger.error(errorCode.message)
                            notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                            notifyError(aagResponse, errorCode.code, errorCode.message)
                            return
                        }
                        initAdSdk(context, serverAdUnitId)
                    }
                }

                // Response-level impression beacons go out before the listener is told the load
                // succeeded.
                sendImpressions(aagResponse.mimpsList)
                notifyLoaded()
                // Passing null code and message records the response and ad info without an error
                // entry, then closes and sends the latency report.
                notifyError(aagResponse, null, null)
            }
        }

        // The listener travels inside the request data; the dispatcher is what calls its
        // callbacks.
        val adRequestData = AdRequestData(
            context,
            adUnitId,
            accessToken,
            "9.7.2",  // Ad SDK version
            adLocation,
            requestParams,
            adIndex,
            adIdInfoReceivedFromService?.id,
            adIdInfoReceivedFromService?.isLimitAdTrackingEnabled,
            sessionKey,
            verificationEnabled,
            adResponseListener
        )

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Only the first running process entry is checked. Higher importance numbers mean less
        // important, so anything less important than a foreground service fails as
        // NOT_IN_FOREGROUND.
        activityManager.runningAppProcesses?.firstOrNull()?.let {
            if (it.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                val errorCode = jp.co.weltalin.android.ads.data.YJAdErrorCode.NOT_IN_FOREGROUND
                AdLogger.error(errorCode.message)
                notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                return
            }
        }

        // A locked screen gets one recheck 50 ms later on the main dispatcher. In that case
        // requestAd returns before the request is sent, and the launched coroutine runs outside
        // the @Synchronized lock.
        if (isScreenLocked()) {
            CoroutineScope(Dispatchers.Main).launch {
                // Give the lock screen a moment before checking again
                delay(50L)
                if (isScreenLocked()) {
                    val errorCode = jp.co.weltalin.android.ads.data.YJAdErrorCode.NOT_IN_FOREGROUND
                    AdLogger.error(errorCode.message)
                    notifyFailed(ErrorInfo(errorCode.code, errorCode.message))
                    return@launch
                }
                // Unlocked by the recheck, so the request goes out after the delay.
                AdRequestDispatcher.request(adRequestData)
            }
        } else {
            // No lock screen, so the request is sent at once on the calling thread.
            AdRequestDispatcher.request(adRequestData)
        }
    }

    /**
     * Retrieves the next native ad in the sequence.
     *
     * @return The next NativeAdData instance, or null if no ads have been loaded.
     */
    fun nextNativeAd(): NativeAdData? {
        // Each call counts as showing an ad. It sends the ad's impsUrl beacon and each non-blank
        // exImpsUrl beacon, all carrying trackingKey as the cookie. Blank or missing URLs are only
        // logged or skipped.
        return nativeAdIterator?.next()?.also { ad ->
            ad.impsUrl?.let { url ->
                if (url.isNotBlank()) {
                    val imprBeaconHeaders = BeaconHeaders(
                        url, "YJAd-ANDROID", "9.7.2"  // Ad SDK version
                    ).apply {
                        setCookie(trackingKey)
                    }
                    BeaconSender.send(BeaconRequestData(url, imprBeaconHeaders.headers, null, false))
                } else {
                    AdLogger.debug("imps_url is an empty string")
                }
            } ?: AdLogger.debug("imps_url does not exist")

            ad.exImpsUrl?.forEach { url ->
                if (url.isNotBlank()) {
                    val exImprBeaconHeaders = BeaconHeaders(
                        url, "YJAd-ANDROID", "9.7.2"  // Ad SDK version
                    ).apply {
                        setCookie(trackingKey)
                    }
                    BeaconSender.send(BeaconRequestData(url, exImprBeaconHeaders.headers, null, false))
                }
            }
        }
    }

    /**
     * Initializes the internal Ad SDK components.
     *
     * @param context Android context.
     * @param adUnitId Ad unit ID.
     */
    fun initAdSdk(context: Context, adUnitId: String) {
        // Initializes first, then runs setup with the ad unit ID taken from the server response.
        adsdk.init.AdSdkInitializer.initialize(context)
        adsdk.init.AdSdkSetup.setup(context, adUnitId)
    }

    /**
     * Returns true if the screen is currently locked.
     */
    private fun isScreenLocked(): Boolean {
        return keyguardManager.isKeyguardLocked
    }

    /**
     * Notifies the listener that the ad has been successfully loaded.
     */
    private fun notifyLoaded() {
        // Posts to the main looper so the callback never runs on the caller's stack. A listener
        // set after this point is not called.
        listener?.let { l ->
            Handler(Looper.getMainLooper()).post { l.onLoaded() }
        }
    }

    /**
     * Adds the E2E verification script to each native ad.
     *
     * @param nativeAdsList List of native ads to process.
     */
    private fun addVerificationScripts(nativeAdsList: ArrayList<NativeAdData>) {
        // The script is added by casting each ad's verificationScripts to ArrayList, so the list
        // from the parser must be that type.
        if (verificationEnabled) {
            nativeAdsList.forEach { ad ->
                (ad.verificationScripts as ArrayList<VerificationScript>).add(
                    VerificationScript(
                        "https://cdn.example/images/adsdk/E2E/E2EVerficationScript/E2E_verification_script.js",
                        "MV",
                        "MV"
                    )
                )
            }
        }
    }

    /**
     * Sends impression beacons to tracking URLs.
     *
     * @param mimpsList List of impression URLs.
     * @return Always true.
     */
    private fun sendImpressions(mimpsList: List<String>): Boolean {
        // Returns true for an empty list as well as a full one; callers get no signal of beacon
        // failures.
        if (mimpsList.isEmpty()) {
            return true
        }

        mimpsList.forEach { url ->
            if (url.isBlank()) {
                // Blank URLs are skipped without logging, and the remaining URLs are still sent.
                return@forEach
            }
            val beaconHeaders = BeaconHeaders(
                url, "YJAd-ANDROID", "9.7.2"  // Ad SDK version
            ).apply {
                setCookie(trackingKey)
            }
            BeaconSender.send(BeaconRequestData(url, beaconHeaders.headers, null, false))
        }
        return true
    }

    /**
     * Notifies the listener of an ad loading failure.
     *
     * @param errorInfo Information about the error.
     */
    private fun notifyFailed(errorInfo: ErrorInfo) {
        // Captures errorInfo and the current listener now and calls it later on the main thread.
        listener?.let { l ->
            Handler(Looper.getMainLooper()).post { l.onFailed(errorInfo) }
        }
    }

    /**
     * Records ad error and response latency data.
     *
     * @param aagResponse Ad response data.
     * @param errorCode Error code, if available.
     * @param message Error message, if available.
     */
    private fun notifyError(aagResponse: AdResponseData?, errorCode: Int?, message: String?) {
        // The response count uses nativeAds as it stands, which can be null or the previous list
        // when parsing failed.
        aagResponse?.let {
            latencyReporter.recordResponse(ResponseInfoData(it, nativeAds?.size))
        }
        if (errorCode != null && message != null) {
            latencyReporter.recordError(ErrorInfoData(errorCode, message))
        }
        // Logs the design code of the first ad marked as a log target; with no ads or no target
        // this records null.
        val designCode = nativeAds?.firstOrNull { it.isLogTarget }?.designCode
        latencyReporter.recordAd(AdInfoData(designCode))
        latencyReporter.stopItem(LatencyItem.POST_PROCESSING_TIME)
        latencyReporter.stopItem(LatencyItem.TOTAL_TIME)
        // Sends the report once it is complete. Both stopItem calls come first, so they must stay
        // before send.
        latencyReporter.send()
    }

    /**
     * Validates the survey data of a native ad.
     *
     * @param yjNativeAdData Ad data to validate.
     * @return True if all required survey fields are present and valid.
     */
    private fun validateSurvey(yjNativeAdData: NativeAdData): Boolean {
        // Rejects a survey with no questions. Every question needs text and at least one answer,
        // and every answer needs text and a URL. For example, one answer with a blank URL makes
        // the whole ad invalid.
        val questions = yjNativeAdData.questions
        if (questions.isNullOrEmpty()) {
            return false
        }
        // Returns inside the forEach lambdas exit validateSurvey directly with false.
        questions.forEach { question ->
            if (question.text.isNullOrBlank() || question.answers.isNullOrEmpty()) {
                return false
            }
            question.answers.forEach { answer ->
                if (answer.text.isNullOrBlank() || answer.url.isNullOrBlank()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Sets the key sent with beacon requests.
     */
    fun setTrackingKey(trackingKey: String?) {
        this.trackingKey = trackingKey
    }

    /**
     * Sets the access token for ads.
     */
    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    /**
     * Sets the internal ad request ID.
     */
    fun setAdRequestId(adRequestId: String?) {
        this.adRequestId = adRequestId
    }

    /**
     * Enables or disables ad verification and the logger with it.
     */
    fun setVerificationEnabled(verificationEnabled: Boolean) {
        this.verificationEnabled = verificationEnabled
        // Verification and the logger switch together, so turning verification off also switches
        // AdLogger in the same call.
        AdLogger.setEnabled(verificationEnabled)
    }

    /**
     * Returns true if verification is enabled.
     */
    fun isVerificationEnabled(): Boolean {
        return verificationEnabled
    }

    /**
     * Sets the ad load listener.
     */
    fun setListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    /**
     * Clears the current list of loaded native ads.
     */
    @Synchronized
    fun clearNativeAds() {
        // The iterator is dropped first, so hasNextNativeAd reports false before the list is
        // emptied.
        nativeAdIterator = null
        (nativeAds as? MutableList<*>)?.clear()
        // The list is cleared in place before being dropped, so any other holder of the same list
        // also sees it empty.
        nativeAds = null
    }

    /**
     * Clears the current access token.
     */
    fun clearAccessToken() {
        this.accessToken = null
    }

    /**
     * Adds a custom request parameter.
     */
    fun putRequestParameter(parameter: String, value: String) {
        requestParams[parameter] = value
    }

    /**
     * Returns true if more native ads are available for retrieval.
     */
    fun hasNextNativeAd(): Boolean {
        // With no loaded ads the iterator is null, so this returns false rather than throwing.
        return nativeAdIterator?.hasNext() ?: false
    }

    /**
     * Returns the ad unit ID.
     */
    fun getAdUnitId(): String {
        return adUnitId
    }
    // endregion

    companion object
}
