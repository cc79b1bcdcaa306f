/*
 * Logs the article timeline page by page through an injected YjTrendLogger, along with article
 * clicks and the location-setting link. logPage overrides the BaseListLogger hook, and contentType
 * and areaCode come from that base class. Every send is skipped while no logger is set.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import app.top.list.BaseListLogger

class TimelineLogSender(listSettings: Int, contentType: String) : BaseListLogger(contentType) {

    private var logSender: YjTrendLogger? = null
    /**
     * A listSettings of 1 gives "splt_img" and any other value gives "splt_ttl". This name tags
     * every link group and click from this sender.
     */
    private val layoutType = if (listSettings == 1) "splt_img" else "splt_ttl"

    override fun logPage(pagePosition: Int, list: List<ListViewItemData>?, startIndex: Int) {
        if (list.isNullOrEmpty()) {
            return
        }

        val logData = CustomLogList<CustomLogMap>().apply {
            // Positions are one-based and continue across pages: a startIndex of 10 with 5 items
            // logs positions 11 to 15.
            add(LinkLogger(layoutType).addLinkRange("nw_hl_tn", startIndex + 1, startIndex + list.size).get())
        }

        logSender?.startLogging()
        logSender?.setPageType("list")
        logSender?.setVtGripId("list")
        logSender?.setContentType(contentType)
        logSender?.setCategoryPath(areaCode)
        logSender?.setLinkData(logData)
        logSender?.sendView()
    }

    fun sendItemClick(aItemData: ListViewItemData) {
        // Adding one keeps click positions on the same one-based scale as the page views.
        val index = aItemData.index + 1
        logSender?.sendClickLog(layoutType, "nw_hl_tn", index)
    }

    fun sendLocSet() {
        logSender?.sendClickLog(layoutType, "loc_set")
    }

    fun sendLocSetImpression() {
        val logData = CustomLogList<CustomLogMap>()
        logData.add(LinkLogger(layoutType).addLinks("loc_set").get())

        logSender?.startLogging()
        logSender?.setContentType(contentType)
        logSender?.setPageType("list")
        logSender?.setVtGripId("list")
        logSender?.setCategoryPath(areaCode)
        logSender?.setLinkData(logData)
        logSender?.sendView()
    }

    fun setLogSender(sender: YjTrendLogger?) {
        logSender = sender
    }

    companion object
}
