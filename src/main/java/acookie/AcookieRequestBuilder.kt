/*
 * Assembles the GET request for an A-Cookie lookup over HTTPS, carrying the cookies, advertising
 * id, opt-out flag and app and device details as headers, and logs each header as it is added.
 * Whether an access token is present picks both the endpoint and the authentication: without one
 * it uses the lookup path plus an appid query parameter, and with one it uses the elookup path
 * plus a Bearer Authorization header.
 */
package acookie

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebSettings
import app.cookie.logDebug
import okhttp3.Request
import java.net.URL

abstract class AcookieRequestBuilder {
    companion object {
        /**
         * Prepare OkHttp Request.
         *
         * @param context   Android context.
         * @param yjCookie  YJ Cookie.
         * @param sSCookie  SS Cookie.
         * @param blCookie  Backup Cookie.
         * @param formerYCookieId Yahoo Cookie id.
         * @param yIFA      GAID.
         * @param yOptOut   optOut flag.
         * @return Request object.
         */
        @JvmStatic
        fun build(
            context: Context,
            yjCookie: String?,
            sSCookie: String?,
            blCookie: String?,
            formerYCookieId: String?,
            yIFA: String,
            yOptOut: Boolean,
            accessToken: String?,
            paramType: Int,
            priority: Int
        ): Request {
            val request = Request.Builder()
            // A null and an empty token are treated alike here, in the query string and in the
            // Authorization check.
            val basePath = if (accessToken.isNullOrEmpty()) {
                "/v2/acookie/lookup"
            } else {
                "/v2/acookie/elookup"
            }
            val url = "${URL("https", "aai.yahooapis.jp", basePath)}"
            // The two integers are written as given, so paramType 1 and priority 0 end the query
            // with type=1&priority=0.
            val requestUrl = if (accessToken.isNullOrEmpty()) {
                "${url}?appid=YOUR_APP_ID&type=${paramType}&priority=${priority}"
            } else {
                "${url}?type=${paramType}&priority=${priority}"
            }
            request.url(requestUrl)
            logDebug("Request URL: ${requestUrl}")

            request.addHeader("Host", "aai.yahooapis.jp")
            logDebug("Host: aai.yahooapis.jp")

            val userAgent = "${WebSettings.getDefaultUserAgent(context)} YJACookie-ANDROID/2.2.0"
            request.addHeader("User-Agent", userAgent)
            logDebug("User-Agent: ${userAgent}")

            request.addHeader("X-Z-Appname", context.packageName)
            logDebug("X-Z-Appname: ${context.packageName}")

            // The three cookie headers are always sent, and a null cookie is sent as an empty
            // value rather than left out.
            request.addHeader("X-Z-YahooJ-A-Cookie", yjCookie ?: "")
            logDebug("X-Z-YahooJ-A-Cookie: ${yjCookie ?: ""}")
            request.addHeader("X-Z-Shared-A-Cookie", sSCookie ?: "")
            logDebug("X-Z-Shared-A-Cookie: ${sSCookie ?: ""}")
            request.addHeader("X-Z-Backup-A-Cookie", blCookie ?: "")
            logDebug("X-Z-Backup-A-Cookie: ${blCookie ?: ""}")
            // Unlike the cookie headers, this one is omitted when the id is null, though an empty
            // id is still sent.
            formerYCookieId?.let { cookieId ->
                request.addHeader("X-Z-YahooJ-A-Cookie-Pre-Id", cookieId)
                logDebug("X-Z-YahooJ-A-Cookie-Pre-Id: ${cookieId}")
            }
            request.addHeader("X-Z-Ifa", yIFA)
            logDebug("X-Z-Ifa: ${yIFA}")
            request.addHeader("X-Z-Optout", yOptOut.toString())
            logDebug("X-Z-Optout: ${yOptOut}")

            if (!accessToken.isNullOrEmpty()) {
                val value = "Bearer ${accessToken}"
                request.addHeader("Authorization", value)
                // Only the beginning of the header value is logged, the rest is masked.
                logDebug("Authorization: ${
                    value.take(12).padEnd(accessToken.length - 12, '*')
                }")
            }

            // A missing package entry and a null versionName both end as an empty header instead
            // of failing the build.
            val appVersion = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } ?: ""
            request.addHeader("X-Z-Appversion", appVersion)
            logDebug("X-Z-Appversion: ${appVersion}")

            // This literal and the one in the User-Agent suffix are separate, so changing one
            // leaves the other as it was.
            request.addHeader("X-Z-Sdkversion", "2.2.0")
            logDebug("X-Z-Sdkversion: 2.2.0")

            request.addHeader("X-Z-Os", "Android")
            logDebug("X-Z-Os: Android")

            // A null or empty release is replaced by 1.0, so the header always has a value.
            Build.VERSION.RELEASE.let { release ->
                if (release.isNullOrEmpty()) "1.0" else release
            }.let { releaseValue ->
                request.addHeader("X-Z-Osversion", releaseValue)

                logDebug("X-Z-Osversion: ${releaseValue}")
            }

            request.get()
            return request.build()
        }
    }
}
