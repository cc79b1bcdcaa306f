/*
 * Collects search-word link modules for an article detail page and sends them as one page view
 * through an injected YjTrendLogger, which also carries text-link clicks. setSender must come
 * first, or both send methods do nothing. The logger accepts clicks only after it has sent a view.
 */
package analytics

import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.app.adapter.detail.SearchWordItem
import jp.co.weltalin.android.news.app.adapter.detail.SearchWordModule

/**
 * 記事詳細でのログ対応
 */
class DetailLogger(private val contentType: String,
                   private val pageType: String,
                   private val contentId: String,
                   private val mTestId: String) {

    companion object {}

    private var sender: YjTrendLogger? = null
    private var linkData: CustomLogList<CustomLogMap> = CustomLogList()

    fun addLinkData(data: SearchWordModule) {
        val linkLogger = LinkLogger("slink")

        // Every item in the module becomes one text link, and each call appends one entry to
        // linkData.
        data.list.forEach { searchWordItem ->
            linkLogger.addLinkWithParams("text", searchWordItem.ultIndex)
        }

        linkData.add(linkLogger.get())
    }

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }

    fun sendTextLink(data: SearchWordItem) {
        sender?.logClickAt("slink", "text", data.ultIndex)
    }

    fun sendPageView() {
        // この処理で送る物がない場合は、無視する。
        if (linkData.size == 0) {
            return
        }

        // 送る
        sender?.startLogging()?.apply {
            setPageType(pageType)
            setContentType(contentType)
            setLinkData(linkData)
            setMTestId(mTestId)
        }

        // コンテンツIDがなければセットを想定していない
        if (contentId.isNotEmpty()) {
            sender?.setContentId(contentId)
        }

        sender?.sendView()
    }
}
