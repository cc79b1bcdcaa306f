/*
 * Sends trend logs for a list of related articles: a click log per tapped item and one view log
 * carrying a link entry for each listed item. The logger and the items are supplied through
 * setters and must be set before sendLogs, which does nothing while the logger is null or the item
 * list is empty.
 */
package app.elbetec

import analytics.IndexedItem
import analytics.LinkLogger
import analytics.YjTrendLogger
import app.context.ContextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.app.adapter.detail.ArticleListItem
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.v2.domain.RelatedListItem

class RelatedListLogger(
        private val contentsType: String,
        private val articleId: String,
        private val mid: String,
        private val pageType: String,
        private val contentId: String,
        private val mTestId: String
) {
    private var logger: YjTrendLogger? = null
    private var relatedItems: List<RelatedListItem> = arrayListOf()

    /**
     * Chosen once at construction: list mode 1 gives "tml_img" and any other mode gives "tml_ttl".
     * Clicks and link data share this key.
     */
    private val tmlKey = if (ListSettings(ContextUtils.appContext).listMode == 1) "tml_img" else "tml_ttl"

    fun logClick(data: ArticleListItem.ClickData) {
        logger?.sendClickLog(tmlKey, data.slk, data.pos.position)
    }

    fun sendLogs() {
        if (logger == null) {
            return
        }
        if (relatedItems.isEmpty()) {
            return
        }
        val customLogList = CustomLogList<CustomLogMap>()
        val getLogger = LinkLogger(tmlKey)
        // Only items that also implement IndexedItem add a link; the logger's result is added to
        // the list even if none did.
        for (item in relatedItems.filterIsInstance<IndexedItem>()) {
            getLogger.addLinkWithParams(item.slk, item.pos.position)
        }
        customLogList.add(getLogger.get())

        // Each setter runs only while the previous call returned non-null, but sendView below is
        // called regardless.
        logger?.run {
            startLogging()
                    ?.setContentType(contentsType)
                    ?.setPageType(pageType)
                    ?.setVtGripId(pageType)
                    ?.setCtsId(articleId)
                    ?.setMid(mid)
                    ?.setLinkData(customLogList)
                    ?.setContentId(contentId)
                    ?.setMTestId(mTestId)
        }
        logger?.sendView()
    }

    fun setRelatedItems(dataList: List<RelatedListItem>) {
        relatedItems = dataList
    }

    fun setLogger(sender: YjTrendLogger?) {
        this.logger = sender
    }

    companion object

}
