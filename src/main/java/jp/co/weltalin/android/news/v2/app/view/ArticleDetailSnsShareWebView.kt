/*
 * Renders an HTML snippet in a news web view and routes every link the page tries to follow to an
 * app screen or an outside activity instead. Construction applies the web settings first, then
 * installs the link-routing client, and gives the view a faint background only when dark mode is
 * on. Callers then pass markup to loadHtml and can set two callbacks: one for each URL the page
 * tries to open, and one for the first positive content height, which invalidate reports.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.context.appContext
import app.context.isDarkModeEnabled
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.app.view.NewsWebView
import jp.co.weltalin.android.news.config.BrowserConfig
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.domain.LinkOpener
import jp.co.weltalin.android.news.v2.ext.supportsAlgorithmicDarkening
import jp.co.weltalin.android.news.v2.ext.supportsForceDark
import link.UrlHandler

class ArticleDetailSnsShareWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NewsWebView(context, attrs, defStyleAttr) {
    /**
     * Called with each non-null URL the page tries to navigate to, before the routing decides
     * where it opens; the default does nothing.
     */
    var urlLoadingCallback: (String) -> Unit = { }
    private var heightReported = false
    var onLoaded: (Int) -> Unit = {}

    init {
        // Settings and the client are both in place before any caller can load HTML.
        configureSettings()
        setupWebViewClient()
        if (isDarkModeEnabled()) {
            setBackgroundColor(Color.argb(1, 0, 0, 0))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // Connectivity is read once, at construction; offline at that moment means images stay
            // off for this view.
            loadsImagesAutomatically = Network.isConnected(appContext())
            defaultTextEncodingName = null
            saveFormData = false
            setNeedInitialFocus(false)
            setSupportMultipleWindows(false)
            // The app's user agent is built on top of the WebView's default string.
            userAgentString = BrowserConfig.buildUserAgent(userAgentString)

            // Algorithmic darkening is used when both the build and the WebView support it and
            // dark mode is on; otherwise, on builds that support force dark, the framework setting
            // follows dark mode, and compat forcing with web-theme darkening is added only when
            // dark. With neither supported, no dark handling is applied.
            if (Build().supportsAlgorithmicDarkening() && isDarkModeEnabled() && WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, true)
            } else if (Build().supportsForceDark()) {
                forceDark = if (isDarkModeEnabled()) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
                if (isDarkModeEnabled() && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDark(this, WebSettingsCompat.FORCE_DARK_ON)
                    WebSettingsCompat.setForceDarkStrategy(this, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
                }
            }
        }
    }

    private fun setupWebViewClient() {
        webViewClient = (object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Network blocking is refreshed on every navigation attempt, so a connection lost
                // after construction blocks loads from here on.
                settings.blockNetworkLoads = !Network.isConnected(appContext())
                url?.let { urlLoadingCallback(it) }

                val uri = Uri.parse(url)
                val host = uri.host
                // For example, an external host that is not line.me goes to LinkOpener or the
                // in-app browser, while an internal URL or a line.me link falls through to an
                // ACTION_VIEW intent.
                if (!UrlHandler.isInternalUrl(uri) && "line.me" != host) {
                    if (LinkOpener.isEnable(context, uri)) {
                        LinkOpener.open(context, uri)
                    } else {
                        BrowserActivity.startBrowserWithHomeUp(context, url, false)
                    }
                    return true
                }

                // If no activity handles the intent, the exception is caught and UrlHandler opens
                // the URI with its default options.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    UrlHandler().open(context, uri, UrlHandler.defaultOptions())
                }
                // Every branch returns true, so the WebView never navigates by itself; its content
                // changes only through loadHtml.
                return true
            }
        })
    }

    fun loadHtml(html: String) {
        // Relative links in the markup resolve against this base URL; no history URL is set.
        loadDataWithBaseURL("https://news.example", html, "text/html", "utf-8", null)
    }

    // Reports the content height once, as soon as it is known.
    override fun invalidate() {
        super.invalidate()
        // heightReported is never cleared, so a later loadHtml on the same view does not trigger
        // onLoaded again.
        if (contentHeight > 0 && !heightReported) {
            onLoaded(contentHeight)
            heightReported = true
        }
    }
}
