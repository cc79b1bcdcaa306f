/*
 * Binds one article row of the topic detail list. The holder finds its ArticleDetailWebView once,
 * and bind sets the text zoom from the font size, loads the HTML body and installs the link-click
 * and page-visible callbacks.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.view.View
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.view.ArticleDetailWebView
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

@StabilityInferred(parameters = 0)
class ArticleDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        @LayoutRes
        fun getLayoutId() = R.layout.row_topics_detail_article
    }

    private val webView: ArticleDetailWebView = view.findViewById(R.id.webView)

    /**
     * The callbacks are reassigned on every bind, so a recycled holder reports to the latest row's
     * handlers rather than to an earlier row's.
     */
    fun bind(data: TopicsDetail.WebViewData, fontSize: FontSize, onWebViewPageCommitVisibleCallback: () -> Unit, onClickCallback: (String) -> Unit) {
        webView.apply {
            settings.textZoom = fontSize.webRate
            loadHtml(data.htmlBody)
            urlLoadingCallback = onClickCallback
            this.onPageCommitVisibleCallback = onWebViewPageCommitVisibleCallback
        }
    }
}
