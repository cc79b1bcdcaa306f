/*
 * Answers whether the WebView is logged in by calling CookieUtils.hasNCookie with the app context.
 */
package jp.co.weltalin.cybevio.data.repository

import jp.co.weltalin.cybevio.domain.repository.CookieRepository as LoginChecker
import android.content.Context
import jp.co.weltalin.cybevio.data.util.CookieUtils

class WebViewLoginChecker(
    private val context: Context,
) : LoginChecker {
    override fun isLoginWebView(): Boolean = CookieUtils.hasNCookie(context)
}
