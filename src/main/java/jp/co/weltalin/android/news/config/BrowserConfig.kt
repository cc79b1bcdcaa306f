package jp.co.weltalin.android.news.config

import android.content.Context
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import app.context.ContextUtils
import network.UserAgentProvider

/**
 * Settings of the in-app browser and the app's WebViews.
 */
object BrowserConfig {
    private const val SERVICE_HOST = "news.weltalin.co.jp"

    /**
     * True for a page of the news service itself: the browser then shows neither the URL as
     * subtitle nor the progress bar.
     */
    @JvmStatic
    fun isSpecialUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val host = runCatching { Uri.parse(url).host }.getOrNull() ?: return false
        return host == SERVICE_HOST || host.endsWith(".$SERVICE_HOST")
    }

    /**
     * Extra request headers for a URL. The app sends none beyond the WebView's own.
     */
    @JvmStatic
    fun getHeaders(url: String?): Map<String, String> = emptyMap()

    /**
     * The WebView's agent followed by "<package>/<version>", as UserAgentProvider builds it.
     */
    @JvmStatic
    fun buildUserAgent(userAgent: String?): String {
        val context = ContextUtils.getAppContext()
        val appVersion = runCatching { UserAgentProvider(context).getAppVersion(context) }.getOrNull()
        return listOfNotNull(userAgent, appVersion).joinToString(" ")
    }

    /**
     * JavaScript and DOM storage on, the app's user agent, and the cache mode when one is given
     * (-1 keeps the WebView default).
     */
    @JvmStatic
    fun setupWebView(context: Context?, webView: WebView, cacheMode: Int) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.userAgentString = buildUserAgent(settings.userAgentString)
        if (cacheMode != -1) {
            settings.cacheMode = cacheMode
        } else {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }
}
