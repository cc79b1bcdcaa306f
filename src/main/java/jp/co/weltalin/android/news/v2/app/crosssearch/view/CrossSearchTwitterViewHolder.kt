/*
 * Renders one TwitterItem's HTML in a web view row, scaled by the user's font setting, and turns
 * link taps inside it into TwitterItem.UrlItem clicks for the fragment to open in the browser.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArticleDetailWebViewBinding
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.TwitterItem
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings

@StabilityInferred(parameters = 0)
class CrossSearchTwitterViewHolder(binding: ArticleDetailWebViewBinding) : RecyclerView.ViewHolder(binding.root) {
    private val webView = binding.articleWebView

    fun bind(twitter: TwitterItem,
             onClick: ((Any) -> Unit),
             onLoaded: ((Int) -> Unit)) {
        with(webView.settings) {
            // Read again on every bind, so a changed font size applies to rows bound afterwards.
            textZoom = FontSizeSettings().load().webRate
        }
        webView.onLoaded = onLoaded
        // A fixed base URL gives the inline HTML an origin against which relative links resolve.
        webView.loadDataWithBaseURL("https://content.example", twitter.html, "text/html", "UTF8", null)
        webView.urlLoadingCallback = { url -> onClick(TwitterItem.UrlItem(url)) }
    }
}
