/*
 * Sets up a WebView for article pages and takes over every link it follows. On creation it sets
 * JavaScript, storage, caching, the user agent and force-dark rules, and it installs a client that
 * reports page commits and URLs to the public callbacks. snsShareWebView decides where intercepted
 * links go. HTML is fed in through loadHtml, and onLoaded fires once, the first time invalidate
 * sees a positive content height.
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
import app.context.ContextUtils
import app.navigation.ExternalBrowserResolver
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.app.view.NewsWebView
import jp.co.weltalin.android.news.config.BrowserConfig
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.domain.CustomTabsLauncher
import jp.co.weltalin.android.news.v2.ext.isQOrLater
import jp.co.weltalin.android.news.v2.ext.isTiramisuOrLater

class ArticleDetailWebView : NewsWebView {

    init {
        configureSettings()
        setupWebViewClient()
        // Alpha 1 out of 255 gives a nearly transparent black background in dark mode.
        if (ContextUtils.isDarkModeEnabled()) {
            setBackgroundColor(Color.argb(1, 0, 0, 0))
        }
    }

    // region properties
    private var loadedNotified = false
    /**
     * When false, every link tap is consumed without navigating; when true, links are routed out
     * of this view.
     */
    var snsShareWebView = false
    // endregion

    // region initialize
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    // endregion

    // region webview settings
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Images load automatically only if the network was connected when this view was built,
        // and this code does not check again.
        settings.loadsImagesAutomatically = Network.isConnected(ContextUtils.getAppContext())
        settings.defaultTextEncodingName = null
        settings.saveFormData = false
        settings.setNeedInitialFocus(false)
        // ウィンドウを複数新しく開くことを無効
        settings.setSupportMultipleWindows(false)

        settings.userAgentString = BrowserConfig.buildUserAgent(settings.userAgentString)

        if (!Build().isTiramisuOrLater) {
            // ダークモード時はWebViewのダークモード処理を指定する
            if (Build().isQOrLater) {
                // This follows the app's dark mode only where isQOrLater holds but
                // isTiramisuOrLater does not.
                settings.forceDark =
                    if (ContextUtils.isDarkModeEnabled()) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
                if (ContextUtils.isDarkModeEnabled() &&
                    WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) &&
                    WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)
                ) {
                    // When the compat features exist, only darkening driven by the page's own dark
                    // theme is used.
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                    WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
                }
            }
        }
    }
    // endregion

    // region web view client
    private fun setupWebViewClient() {
        webViewClient = object : WebViewClient() {

            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
                onPageCommitVisibleCallback()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

                // 通信状態によるブロック
                settings.blockNetworkLoads = !Network.isConnected(ContextUtils.getAppContext())

                // The callback sees every non-null URL before any routing happens.
                url?.let {
                    urlLoadingCallback(it)
                }
                if (snsShareWebView) {
                    val uri = Uri.parse(url)
                    val host = uri.host

                    // Plain web links whose host is not LINE_HOST open in Custom Tabs when
                    // supported, else in BrowserActivity.
                    if (!ExternalBrowserResolver.isExternalBrowserUri(uri) &&
                        LINE_HOST != host
                    ) {
                        if (CustomTabsLauncher.isEnable(context, uri)) {
                            // CustomTabs
                            CustomTabsLauncher.open(context, uri)
                        } else {
                            // 自アプリのWebView
                            BrowserActivity.startBrowserWithHomeUp(context, url, false)
                        }
                        return true
                    } else {
                        // External-browser links and LINE links go to a matching app; if starting
                        // it throws, a browser from the listed packages opens the URI.
                        try {
                            // アプリ起動
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            // ブラウザ起動
                            ExternalBrowserResolver().launchBrowser(context, uri, ExternalBrowserResolver.listBrowserPackages())
                        }

                        return true
                    }
                } else {
                    // Every branch returns true, so this WebView never loads the tapped URL
                    // itself.
                    return true
                }
            }
        }
    }
    // endregion

    fun loadHtml(html: String) {
        // The fixed base URL lets relative links in the HTML resolve, and the content is decoded
        // as UTF-8.
        loadDataWithBaseURL(
            "https://news.example",
            html,
            "text/html",
            "utf-8",
            null
        )
    }

    private companion object {
        const val LINE_HOST = "line.me"
    }

    var urlLoadingCallback: (String) -> Unit = {}
    var onLoaded: (Int) -> Unit = {}
    var onPageCommitVisibleCallback: () -> Unit = {}

    /**
     * loadedNotified limits onLoaded to one report per view, on the first redraw after the content
     * has height.
     */
    override fun invalidate() {
        super.invalidate()
        if (contentHeight > 0 && !loadedNotified) {
            onLoaded(contentHeight)
            loadedNotified = true
        }
    }
}
