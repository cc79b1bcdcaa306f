/*
 * Writes cookies into the WebView CookieManager, enabling cookie acceptance before each write.
 */
package acookie

import android.webkit.CookieManager
import app.cookie.logRemoveError

class CookieWriter {
    fun setCookie(url: String, cookie: String) {
        try {
            val instance = CookieManager.getInstance()
            instance.setAcceptCookie(true)
            instance.setCookie(url, cookie)
        } catch (e: Exception) {
            // Failing to set the cookie is ignored.
        }
    }

    /**
     * Removes a cookie by overwriting it with an empty value and a fixed Expires attribute, which
     * only matches the stored cookie when name, domain and path agree. Failures are logged here,
     * unlike in setCookie.
     */
    fun expireCookie(url: String, name: String, domain: String, path: String) {
        try {
            val instance = CookieManager.getInstance()
            instance.setAcceptCookie(true)
            val expiredCookie =
                "$name=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=$domain; Path=$path"
            instance.setCookie(url, expiredCookie)
        } catch (e: Exception) {
            logRemoveError()
        }
    }
}
