/*
 * Requests a banner ad, builds an AdView from the response and reports the outcome to an optional
 * AdView.AdViewListener. loadAd starts latency timers, checks the INTERNET permission and
 * foreground state, then hands AdRequestDispatcher an AdRequestData that carries an
 * AdResponseListener. The listener's callbacks move the timers from pre-processing through
 * response to post-processing. The response is parsed on the main thread, where the first banner
 * is loaded into an AdView and impression beacons are sent. Each error, empty or success path in
 * the listener ends in deliverAdResponse, which sends the latency report, while error and empty
 * notifications are posted to the main looper.
 */
package jp.co.weltalin.android.ads.client

import android.Manifest
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import ads.response.AdRequestData
import ads.response.AdRequestDispatcher
import ads.response.AdResponseData
import ads.response.AdResponseListener
import app.ads.AdView
import app.ads.AdViewData
import app.ads.BannerAdsData
import app.ads.BannerAdsParser
import beacon.BeaconHeaders
import beacon.BeaconRequestData
import beacon.BeaconSender
import jp.co.weltalin.android.ads.clientmeasurement.LatencyItem
import jp.co.weltalin.android.ads.data.YJAdErrorCode
import kotlinx.coroutines.delay
import measurement.ErrorInfoData
import measurement.LatencyTracker
import measurement.RequestInfoData
import measurement.ResponseInfoData
import omsdk.OmSdkScriptLoader
import org.json.JSONException
import java.net.URL
import yjad.util.AdLogger

/**
 * Constructor values are copied into each AdRequestData built by loadAd. When adViewListener is
 * null, postError and postEmpty do nothing.
 */
internal class BannerClient(private val context: Context,
                   private val adUnitId: String,
                   private val sdkVersionName: String,
                   private var accessToken: String?,
                   private val bucketId: String?,
                   private var customParameter: Map<String, String>?,
                   private val isOpaqueBackground: Boolean,
                   private val adViewListener: AdView.AdViewListener?,
                   private val targetEndPoint: String?,
                   private val isDebug: Boolean) {

    private val keyguardManager: KeyguardManager? = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * One tracker per client. loadAd and the response listener start and stop its timed items, and
     * deliverAdResponse records results and sends them.
     */
    private val latencyTracker = LatencyTracker(context)

    /**
     * Three-state value passed to AdRequestData: -1 means unset, 1 means dark and 0 means not
     * dark.
     */
    private var darkThemeMode: Int = -1

    companion object {
        /**
         * Whole-string patterns for the two link schemes that onUrlClicked rewrites. Because of
         * the trailing .*, any remainder after the scheme matches.
         */
        private val ydnInfosRegex = Regex("^ydninfos://.*$")
        private val ydnInfoRegex = Regex("^ydninfo://.*$")
    }

    /**
     * ダークテーマの設定を行う。nullの場合は未設定に戻す。
     */
    fun setDarkTheme(isDarkTheme: Boolean?) {
        // For example, true stores 1, false stores 0 and null restores -1 through resetDarkTheme.
        if(isDarkTheme == null){
            resetDarkTheme()
        } else {
            darkThemeMode = if(isDarkTheme) 1 else 0
        }
    }

    fun resetDarkTheme() {
        darkThemeMode = -1
    }

    /**
     * 広告リクエストを行い、レスポンスからAdViewを生成してリスナーへ通知する
     */
    @Synchronized
    fun loadAd() {
        // Synchronized on this instance, so two loadAd calls do not interleave their checks and
        // dispatch.
        AdLogger.trace("[ START AD REQUEST ]")
        // Both timers start together. Pre-processing stops in onUrlLoaded, and total time stops in
        // deliverAdResponse.
        latencyTracker.startItem(LatencyItem.TOTAL_TIME)
        latencyTracker.startItem(LatencyItem.PRE_PROCESSING_TIME)

        // Without the INTERNET permission the request ends here, reported with a null AdView and
        // no latency report.
        val permission = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            val error = YJAdErrorCode.MISSING_PERMISSION_INTERNET
            AdLogger.notice(error.message)
            postError(null, error.code, error.message)
            return
        }

        if (adUnitId == null) {
            val error = YJAdErrorCode.AD_UNITID_IS_NULL
            AdLogger.notice(error.message)
            postError(null, error.code, error.message)
            return
        }

        // Dispatcher callbacks. Each error branch notifies adViewListener through postError and
        // also closes the latency record through deliverAdResponse.
        val listener = object : AdResponseListener {
            override fun onHttpError(
                httpStatusCode: Int,
                aagResponseCode: Int,
                message: String?
            ) {
                var errorCode: YJAdErrorCode
                // Maps the HTTP status to an error code. Statuses 200, 401 and 500 get fixed codes
                // with no suffix. Any other status appends itself, so 404 yields the
                // UNEXPECTED_HTTP_STATUS message followed by ": 404".
                val errorOptionalMsg = when (httpStatusCode) {
                    200 -> {
                        errorCode = YJAdErrorCode.AD_REQUEST_ERROR
                        null
                    }
                    401 -> {
                        errorCode = YJAdErrorCode.ACCESSTOKEN_AUTHENTICATION_ERROR
                        null
                    }
                    500 -> {
                        errorCode = YJAdErrorCode.AD_SERVER_ERROR
                        null
                    }
                    else -> {
                        errorCode = YJAdErrorCode.UNEXPECTED_HTTP_STATUS
                        ": " + httpStatusCode
                    }
                }

                val errorMessage = errorCode.message + (errorOptionalMsg ?: "")
                postError(null, errorCode.code, errorMessage)
                deliverAdResponse(null, errorCode.code, errorMessage, null)
            }

            override fun onUrlLoaded(url: URL, network: String?) {
                // The request is recorded only once its URL is known, keyed by the URL's host.
                // Pre-processing timing stops here and response timing starts.
                latencyTracker.recordRequest(RequestInfoData(adUnitId, url.host, isDebug))
                latencyTracker.network().setNetwork(network)
                latencyTracker.stopItem(LatencyItem.PRE_PROCESSING_TIME)
                latencyTracker.startItem(LatencyItem.RESPONSE_TIME)
            }

            override fun onResponse(adResponse: AdResponseData?) {
                // A null response is reported with code -1 and a fixed message instead of a
                // YJAdErrorCode value.
                if (adResponse == null) {
                    val errorMsg = "AAG response is null"
                    AdLogger.notice(errorMsg)
                    postError(null, -1, errorMsg)
                    deliverAdResponse(adResponse, -1, errorMsg, null)
                    return
                }

                // The OM SDK script is loaded on the callback's thread, before the main-thread
                // post, and only when omsdkJs is non-blank. A failed load is logged, and the ad
                // continues with a null script.
                var omsdkScript: String? = null
                adResponse.omsdkJs?.also {
                    if (it.isNotBlank()) {
                        val omSdkHelper = OmSdkScriptLoader(context)
                        if (omSdkHelper.load(it)) {
                            AdLogger.trace("Request for OM SDK JS completed.")
                            omsdkScript = omSdkHelper.script
                        } else {
                            AdLogger.fail("Request for OM SDK JS failed.")
                        }
                    }
                }

                val handler = Handler(Looper.getMainLooper())
                // Copied to a val so the Runnable captures a fixed value rather than the mutable
                // local.
                val omsdkJsScript = omsdkScript
                // Parsing, AdView creation and beacons all run on the main looper. Every
                // return@Runnable below first calls deliverAdResponse.
                handler.post(Runnable {
                    val adType = adResponse.adType
                    // A null JSON string is parsed as empty text.
                    val adJsonString = adResponse.adJsonString ?: ""

                    // Ad response JSON main object
                    val adsObjectList: List<BannerAdsData>?
                    val adNum: Int?
                    try {
                        adsObjectList = BannerAdsParser().parseBanners(adJsonString)
                        adNum = adsObjectList?.size
                    } catch (e: JSONException) {
                        // JSONのパースに失敗した場合
                        val errorCode = YJAdErrorCode.FAILED_TO_PARSE_AD_JSON
                        AdLogger.notice(errorCode.message)
                        postError(null, errorCode.code, errorCode.message)
                        deliverAdResponse(adResponse, errorCode.code, errorCode.message, null)
                        return@Runnable
                    }

                    // A null or empty list counts as no ad rather than an error. The listener gets
                    // onAdLoaded(null), and the report carries adNum: 0 for an empty list, or null
                    // when the parser returned null.
                    if (adsObjectList.isNullOrEmpty()) {
                        // ad要素が見つからなかった場合は広告なしとして通知する
                        postEmpty()
                        deliverAdResponse(adResponse, null, null, adNum)
                        return@Runnable
                    }
                    // Only the first parsed banner is shown. The others count toward adNum only.
                    val adObject = findFirstAdObject(adsObjectList)
                    if (adObject == null) {
                        val errorCode = YJAdErrorCode.ADS_IS_NOT_FOUND
                        AdLogger.notice(errorCode.message)
                        postError(null, errorCode.code, errorCode.message)
                        deliverAdResponse(adResponse, errorCode.code, errorCode.message, adNum)
                        return@Runnable
                    }

                    // Bundles the script, the response cookie, and the first banner's markup,
                    // size, impression URLs, template code and id for AdView.
                    val adData = AdViewData(
                        omsdkJsScript, adResponse.aCookie, adObject.adhtml,
                        adObject.bannerHeight, adObject.bannerWidth,
                        adObject.impsUrl, adObject.exImpsUrlList,
                        adObject.templateCode, adObject.adId)

                    val adView = AdView(context, adUnitId = adUnitId)
                    // onAdLoaded fires only when the page reports it has loaded, not when this
                    // call returns. Clicked URLs in either ydninfo scheme are rewritten before
                    // they reach onAdUrlOpened.
                    adView.loadAd(context,
                        adUnitId, sdkVersionName, adData, isOpaqueBackground, object : AdView.PageListener {
                            override fun onPageLoaded() {
                                adViewListener?.onAdLoaded(adView)
                            }

                            override fun onUrlClicked(url: String) {
                                adViewListener?.let {
                                    val optUrl = if(matchesYdnInfoPattern(url)) {
                                        convertYdnInfoScheme(url)
                                    } else {
                                        url
                                    }
                                    it.onAdUrlOpened(adView,
                                            optUrl)
                                }
                            }
                        }, isDebug)

                    val exImpsUrlList = adData.exImpsUrlList
                    // adResponse直下のmimpsListのimps urlを送信
                    trackImpressionUrls(adResponse.mimpsList, adResponse.aCookie)

                    // The banner's extra impression URLs are beaconed only for this ad type,
                    // whereas mimpsList above is beaconed for every type.
                    if (adType == "ydn_banner") {
                        // exImpsUrlListをExtraImpsとして打つ処理
                        // adResponse直下のmimpsListは対象領域外
                        trackImpressionUrls(exImpsUrlList, adResponse.aCookie)
                    }
                    // Success report with no error code, where adNum is the parsed banner count.
                    deliverAdResponse(adResponse, null, null, adNum)
                })
            }

            // Response timing ends and post-processing starts here. POST_PROCESSING_TIME is
            // stopped later in deliverAdResponse.
            override fun onComplete() {
                latencyTracker.stopItem(LatencyItem.RESPONSE_TIME)
                latencyTracker.startItem(LatencyItem.POST_PROCESSING_TIME)
            }
        }

        // darkThemeMode is read now, so a setDarkTheme call made after this point affects only
        // later requests.
        val adRequestData = AdRequestData(context,
            adUnitId,
            accessToken,
            sdkVersionName,
            bucketId,
            customParameter,
            darkThemeMode, null, null, targetEndPoint, isDebug, listener)

        // Uses the importance of the first entry in runningAppProcesses, and a null or empty list
        // yields 0, which passes. A larger value than IMPORTANCE_FOREGROUND_SERVICE, such as a
        // background process, stops the request with NOT_IN_FOREGROUND before dispatch.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if((manager.runningAppProcesses?.firstOrNull()?.importance ?: 0) > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE){
            val error = YJAdErrorCode.NOT_IN_FOREGROUND
            AdLogger.notice(error.message)
            postError(null, error.code, error.message)
            return
        }

        // This is the only dispatch in loadAd. Results return through the listener built above.
        AdRequestDispatcher.request(adRequestData)
    }

    /**
     * 広告のimpsUrlのトラッキング処理
     */
    private fun trackImpressionUrls(impUrls: List<String?>?, aCookie: String?): Boolean {
        // A null list returns false, and an empty list returns true without sending anything. Null
        // or blank entries are skipped, so true does not guarantee that any beacon was sent.
        if (impUrls == null) {
            return false
        }
        if (impUrls.isEmpty()) {
            return true
        }
        for (url in impUrls) {
            if(url.isNullOrBlank()){
                continue
            }
            // Each beacon gets its own headers, built from the URL, a fixed client name and the
            // SDK version, plus the response cookie.
            val headers = BeaconHeaders(url, "YJAd-ANDROID", sdkVersionName)
            headers.setCookie(aCookie)
            val beaconData = BeaconRequestData(url, headers.headers)
            BeaconSender.send(beaconData)
        }
        return true
    }

    /**
     * Returns element 0, or null for a null or empty list.
     */
    private fun findFirstAdObject(adObjectDataList: List<BannerAdsData>?): BannerAdsData? {
        return adObjectDataList?.let {
            if(it.size <= 0) {
                null
            } else {
                it[0]
            }
        }
    }

    private fun convertYdnInfoScheme(ydninfoUrl: String): String {
        return ydninfoUrl.replace("ydninfos://", "https://").replace("ydninfo://", "http://")
    }

    /**
     * Closes one request's latency record. It records response info when present, and error info
     * only when both code and message are non-null, then stops post-processing and total time and
     * sends. On the empty path, for example, the null code means no error is recorded.
     */
    private fun deliverAdResponse(adResponse: AdResponseData?, errorCode: Int?, errorMessage: String?, adNum: Int?) {
        adResponse?.also {
            latencyTracker.recordResponse(ResponseInfoData(it, adNum))
        }
        if (errorCode != null && errorMessage != null) {
            latencyTracker.recordError(ErrorInfoData(errorCode, errorMessage))
        }
        latencyTracker.stopItem(LatencyItem.POST_PROCESSING_TIME)
        latencyTracker.stopItem(LatencyItem.TOTAL_TIME)
        latencyTracker.send()
    }
    
    /**
     * Every call site passes a null AdView. Because the callback goes through Handler.post, it
     * runs after the current main-thread work even when called on the main thread.
     */
    private fun postError(adView: AdView?, errorCode: Int, errorMessage: String) {
        adViewListener?.let {
            Handler(Looper.getMainLooper()).post {
                it.onAdFailedToLoad(adView, errorCode, errorMessage)
            }
        }
    }

    /**
     * An empty result is signalled as onAdLoaded with a null AdView, which is distinct from
     * onAdFailedToLoad.
     */
    private fun postEmpty() {
        adViewListener?.let {
            Handler(Looper.getMainLooper()).post {
                it.onAdLoaded(null)
            }
        }
    }

    private suspend fun loadAdAfterDelay(adRequestData: AdRequestData) {

        delay(50)

        if(isKeyguardLocked()){
            val error = YJAdErrorCode.NOT_IN_FOREGROUND
            AdLogger.notice(error.message)
            postError(null, error.code, error.message)
            return
        }
        AdRequestDispatcher.request(adRequestData)
    }

    private fun isKeyguardLocked(): Boolean {
        return keyguardManager != null && keyguardManager.isKeyguardLocked
    }

    private fun matchesYdnInfoPattern(url:String):Boolean {
        return ydnInfosRegex.matches(url) || ydnInfoRegex.matches(url)
    }

}
