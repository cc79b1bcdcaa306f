/*
 * Collects pages of articles in the order they are added and sends view and click logs through an
 * optional YjTrendLogger. Links on a page are numbered by their position across all pages,
 * counting from 1, so each page's range depends on every earlier page having been added. Without a
 * sender, every call does nothing.
 */
package app.rennozo

import analytics.LinkLogger
import analytics.YjTrendLogger
import java.util.ArrayList
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData

/**
 * 記事一覧について、表示された記事、ページ表示時のパラメータをまとめてADBLOGに送信する
 */
class ArticleListTracker(
        private val contentType: String,
        isShownImage: Boolean) {

    private val pages = ArrayList<List<ListViewItemData>>()
    private val listType = if (isShownImage) {
        "lst_img"
    } else {
        "lst_ttl"
    }
    private var sender: YjTrendLogger? = null

    /**
     * ページに表示された記事をADBLOGに送信
     * @param pagePosition 記事を送信するページの番号
     */
    private fun logPage(pagePosition: Int) {
        // Out-of-range pages are ignored, so logLastPage does nothing when no pages have been
        // added.
        if (pagePosition < 0 || pagePosition >= pages.size) {
            return
        }

        // startIndex is the total size of all earlier pages. For example, pages of 10 and 8
        // articles give page 1 the range 11 to 18.
        var startIndex = 0
        var i = 0
        while (i < pagePosition) {
            startIndex += pages[i].size
            ++i
        }

        val endIndex = startIndex + pages[pagePosition].size
        val linkList = CustomLogList<CustomLogMap>()
        val linkLogMap = LinkLogger(listType)
                .addLinkRange("nw_hl_tn", startIndex + 1, endIndex)
                .get()
        linkList.add(linkLogMap)
        sender?.apply {
            startLogging()
            setPageType("list")
            setVtGripId("list")
            setContentType(contentType)
            setLinkData(linkList)
            sendView()
        }
    }

    /**
     * 記事を追加する
     * @param articleList 送信したい記事
     */
    fun addPage(articleList: List<ListViewItemData>) {
        pages.add(articleList)
    }

    /**
     * すべてのページをADBLOGに送信
     */
    fun logAllPages() {
        var i = 0
        while (i < pages.size) {
            logPage(i)
            ++i
        }
    }

    /**
     * 記事をタップしたときの動作をADBLOGに送信
     * @param articleData タップされた記事
     */
    fun logArticle(articleData: ListViewItemData) {
        // Adding 1 to the index matches the 1-based numbering used in logPage.
        sender?.sendClickLog(listType, "nw_hl_tn", articleData.index + 1)
    }

    /**
     * 最新のページを送信
     */
    fun logLastPage() {
        logPage(pages.size - 1)
    }

    /**
     * 送信時に使う[YjTrendLogger]を設定する
     */
    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }
}
