/*
 * Builds the request headers for one beacon: a Cookie header only when the URL's host is
 * first-party and a cookie was set, and a User-Agent header only when an SDK name and version were
 * both given. Call setCookie before reading headers, because each read builds a new map from the
 * current state.
 */
package beacon

import android.text.TextUtils
import yjad.util.AdUserAgent

internal class BeaconHeaders(url: String?, uASdkName: String?, uASdkVersionName: String?) {

    private val isFirstPartyUrl: Boolean
    private var userAgent: String? = null
    private var cookie: String? = null

    init {
        isFirstPartyUrl = FirstPartyUrlChecker.isFirstPartyUrl(url)
        if (uASdkName != null && uASdkVersionName != null) {
            userAgent = AdUserAgent.getUserAgentFor(uASdkVersionName, uASdkName)
        }
    }

    /**
     * A null argument is ignored, so a cookie cannot be cleared once it is set.
     */
    fun setCookie(aCookie: String?) {
        if (aCookie != null) {
            this.cookie = aCookie
        }
    }

    val headers: Map<String, String> get() {
        val headers = HashMap<String, String>()
        if (this.isFirstPartyUrl && this.cookie != null) {
            val cookie = buildCookieHeader()
            if (!TextUtils.isEmpty(cookie)) {
                headers.put("Cookie", cookie)
            }
        }

        if (!TextUtils.isEmpty(this.userAgent)) {
            headers.put("User-Agent", this.userAgent.orEmpty())
        }
        return headers
    }

    /**
     * Writes the cookie as a single pair under key A. For example, the cookie xyz gives "A=xyz; ".
     */
    private fun buildCookieHeader(): String {
        val cookieString = StringBuilder()

        this.cookie?.let { cookie ->
            appendCookie(cookieString, cookie)
        }

        return cookieString.toString()
    }

    private fun appendCookie(cookie: StringBuilder, aCookie: String): StringBuilder {
        return appendPair(cookie, "A", aCookie)
    }

    private fun appendPair(cookie: StringBuilder, key: String, value: String?): StringBuilder {
        cookie.append(key).append("=").append(value).append("; ")
        return cookie
    }
}
