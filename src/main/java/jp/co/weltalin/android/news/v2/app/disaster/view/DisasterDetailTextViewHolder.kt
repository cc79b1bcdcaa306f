/*
 * Renders one text content item's HTML in a web view inside a list row. The init block configures
 * the web view once per holder. Loaded events go to onLoaded, link navigation becomes a click
 * event, and the chrome client supplies a video poster. bindText applies the per-bind zoom and
 * image settings before loading the HTML, so both take effect for that load.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsWebViewBinding
import jp.co.weltalin.android.news.app.view.NewsWebView
import jp.co.weltalin.android.news.v2.app.disaster.DisasterContent
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

@SuppressLint("SetJavaScriptEnabled")
class DisasterDetailTextViewHolder(
    binding: NewsWebViewBinding,
    onClick: (Any) -> Unit,
    onLoaded: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val webView: NewsWebView = binding.webView

    init {
        webView.loadedListener = NewsWebView.OnLoadedListener { onLoaded() }
        webView.webViewClient = DisasterDetailWebViewClient(onClick)
        webView.webChromeClient = DisasterDetailWebChromeClient()//動画のポスターにはダミーを用意

        webView.settings.apply {
            javaScriptEnabled = true
            // -1 is the value of WebSettings.LOAD_DEFAULT.
            cacheMode = -1
            defaultTextEncodingName = null

            @Suppress("DEPRECATION")
            saveFormData = false
            setNeedInitialFocus(false)
            setSupportMultipleWindows(false)
            domStorageEnabled = true
        }
    }

    private class DisasterDetailWebViewClient(private val onClick: (Any) -> Unit) : WebViewClient() {
        /**
         * Returning true for every URL keeps the web view from navigating anywhere. A null URL is
         * consumed without a click event.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            url?.let {
                onClick(DisasterContent.ContentLink.HtmlLink(it))
            }
            return true
        }
    }

    private class DisasterDetailWebChromeClient : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap? {
            // A 1x1 bitmap replaces the platform poster.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    fun bindText(item: DisasterContent.TextContent, fontSize: FontSize, isConnectNetwork: Boolean) {
        webView.settings.textZoom = fontSize.webRate
        // While offline, images are not fetched automatically.
        webView.settings.loadsImagesAutomatically = isConnectNetwork
        // Relative references in item.html resolve against the fixed base URL, and no history URL
        // is recorded.
        webView.loadDataWithBaseURL("https://news.example", item.html, "text/html", "utf-8", null)
    }
}
