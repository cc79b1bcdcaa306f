package ads.response

import android.text.TextUtils
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import yjad.util.AdLogger

/**
 * Sends ad requests to AAG.
 *
 * The URL is built with EndpointResolver and QueryStringBuilder,
 * the headers with RequestHeaderBuilder; the outcome goes to the request's listener.
 */
object AdRequester {

    /* ================================
     *       Public API
     * ================================ */

    /**
     * Requests an ad for [data] and reports the outcome to its listener.
     *
     * @param data the request
     */
    fun requestAd(data: AagRequestData) {
        // Stop when the thread has been interrupted
        if (Thread.interrupted()) {
            // Thread.interrupted() clears the flag, so after this return the caller no longer sees
            // the interrupt, and no listener callback is made.
            return
        }

        // One flag drives the endpoint path, the appid parameter and, through the same token, the
        // Authorization header, so all three agree.
        val loginFlg = hasAccessToken(data.accessToken)
        // Endpoint URL with query string
        val url = EndpointResolver().resolveEndpoint(
            loginFlg,
            data.isDebug,
            data.targetEndPoint
        ) + "?" + QueryStringBuilder().build(
            data.adUnitId, loginFlg, data.bucketId, data.themeType, data.customParameter
        )

        // HTTP request headers
        val headers = RequestHeaderBuilder().buildHeaders(
            data.context, data.accessToken, data.sdkVersionName,
            data.ifaFromService, data.optoutFromService, data.isDebug, data.targetEndPoint
        )

        // Stop when the thread has been interrupted
        if (Thread.interrupted()) {
            // Checked again right before the network call; stopping here also skips every listener
            // callback.
            return
        }

        val resp = HttpClient.send(HttpRequestData(url, headers, data.listener))
        if (resp == null) {
            AdLogger.error("Failed to HTTP Request")
            // Status 0 marks a request that got no response at all.
            data.listener?.onHttpError(0, 0, "Failed to HTTP Request")
            return
        }

        val status = resp.statusCode
        if (status != 200) {
            val msg = "HTTP status code is " + status
            AdLogger.warn(msg)
            // The second argument is the AAG response code; 0 means none was parsed yet.
            data.listener?.onHttpError(status, 0, msg)
            return
        }

        AdLogger.debug("[ AAG RESPONSE BODY ]")
        val body = resp.body
        if (body.isNullOrBlank()) {
            val msg = "AAG responseBody is null"
            AdLogger.warn(msg)
            data.listener?.onHttpError(status, 0, msg)
            return
        }

        // Parse the response body JSON
        val parsed = runCatching { AagResponseParser().parse(body) }.getOrElse { e ->
            val msg = "Failed to parse AD JSON : " + e
            // A parser exception and a null result are reported the same way, with the HTTP status
            // attached.
            AdLogger.warn(msg)
            data.listener?.onHttpError(status, 0, msg)
            return
        } ?: run {
            val msg = "Failed to parse AD JSON : parser result is null"
            AdLogger.warn(msg)
            data.listener?.onHttpError(status, 0, msg)
            return
        }

        AdLogger.debug("AAG Response Code : " + parsed.responseCode)
        AdLogger.debug("AAG Response Message : " + (parsed.message ?: ""))

        AdLogger.debug("[ AAG RESPONSE HEADER ]")
        // A-Cookie
        val aCookie = runCatching {
            // Any reflection failure gives null, and the response then carries no cookie.
            val m = YJACookieLibrary::class.java.getMethod("getValue")
            (m.invoke(null) as? String)
        }.getOrNull()
        if (!aCookie.isNullOrBlank()) {
            AdLogger.debug("( Set A-Cookie to AAG Response : $aCookie )")
        }

        // AAG response code check
        if (parsed.responseCode != 20000) {
            val msg = "AAG ResponseCode is " + parsed.responseCode
            AdLogger.warn(msg)
            data.listener?.onHttpError(status, parsed.responseCode, msg)
            return
        }

        // Stop when the thread has been interrupted
        if (Thread.interrupted()) {
            return
        }

        val adResponse = AdResponseData(
            parsed.adUnitId, parsed.adType, parsed.responseCode, parsed.message,
            parsed.adJsonString, aCookie, parsed.requestId, parsed.omsdkJs,
            parsed.mimpsList, parsed.latencyLogUrl
        )

        AdLogger.debug("[ AAG RESPONSE BODY ]")
        AdLogger.debug("Ad Unit ID : " + parsed.adUnitId)
        AdLogger.debug("Ad Type : " + parsed.adType)
        AdLogger.debug("Ad JSON : " + parsed.adJsonString)
        AdLogger.debug("Mimps : " + parsed.mimpsList)

        // Reached only for status 200, a non-blank body, a successful parse and code 20000, so
        // each request gets at most one listener callback.
        data.listener?.onResponse(adResponse)
    }

    /* ================================
     *        Helper
     * ================================ */

    private fun hasAccessToken(accessToken: String?): Boolean = !TextUtils.isEmpty(accessToken)

}
