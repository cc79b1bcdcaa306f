package acookie

import android.content.Context
import android.os.SystemClock
import app.cookie.logDebug
import okhttp3.Response

class AcookieFetcher(loader: AcookieLoader) {
    /**
     * Send A-Cookie request and get response.
     *
     * @param context   Context.
     * @param yjCookie  YJ Cookie.
     * @param sSCookie  SS Cookie.
     * @param blCookie  Backup Cookie.
     * @param formerYCookieId Yahoo Cookie id.
     * @param yIFA      GAID.
     * @param yOptOut   optOut flag.
     * @param extraKey  access token for the request.
     * @return okhttp Response.
     */
    fun fetch(
        context: Context,
        yjCookie: String?,
        sSCookie: String?,
        blCookie: String?,
        formerYCookieId: String?,
        yIFA: String,
        yOptOut: Boolean,
        extraKey: String?,
        type: Int,
        priority: Int
    ): Response {
        // The request is built fresh on every call, so current cookies and token are read each
        // time.
        val request = AcookieRequestBuilder.build(
            context,
            yjCookie,
            sSCookie,
            blCookie,
            formerYCookieId,
            yIFA,
            yOptOut,
            extraKey,
            type,
            priority
        )
        // Measured with uptimeMillis so that changes to the wall clock do not skew the logged
        // duration.
        val startTime = SystemClock.uptimeMillis()
        // execute is synchronous and blocks this thread until the response arrives or the call
        // fails. It uses the client shared through AcookieLoader.
        return AcookieLoader.client.newCall(request).execute().also {
            logDebug("Request time: " + (SystemClock.uptimeMillis() - startTime) + " ms")
        }
    }
}
