package jp.co.weltalin.cybevio.domain.repository

/**
 * Tells whether the user is logged in on the web side, i.e. the WebView holds the login cookie.
 */
interface CookieRepository {
    fun isLoginWebView(): Boolean
}
