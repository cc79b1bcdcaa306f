/*
 * Logs timeline feed items. setData creates an ItemSendTracker once, and its callback is sendLogs.
 * onItemVisible and flushPending forward to that tracker and return null before setData. sendLogs
 * sends one "feed" view log tagged with the experiment and bucket ids of the Miffy given to
 * setData. logItem sends a single item's click log.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.YjTrendLogger
import analytics.LinkLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.Timeline

/**
 * タイムラインのロガー
 */
class TimelineLogger(
    private val contentType: String,
    private val pageType: String
) {
    companion object

    private var miffy: Timeline.Miffy? = null
    private var sender: YjTrendLogger? = null

    private var itemSendTracker: ItemSendTracker? = null

    /**
     * 送信トラッカーが未設定のときだけデータを設定する
     */
    fun setData(miffy: Timeline.Miffy?, modules: List<Timeline>) {
        // Later calls are ignored, so the modules and Miffy from the first call stay in effect.
        if (itemSendTracker != null) return
        itemSendTracker = ItemSendTracker(modules) { sendLogs(it) }
        // Stored after the tracker is created, so the callback reads it only when it actually
        // runs.
        this.miffy = miffy
    }

    fun flushPending() =
        itemSendTracker?.sendPending()

    fun onItemVisible(index: Int) =
        itemSendTracker?.onItemVisible(index)

    private fun sendLogs(modules: List<Timeline>) {
        // slk のない item を弾く
        val items = modules.filter {
            // For example, items with slk "x" at index 0 and "" at index 1 give one link, "x" with
            // 0. The position comes from item.index, not from the list position.
            it.slk.isNotEmpty()
        }

        val eventData = items
            .fold(LinkLogger("feed")) { logger, item ->
                logger.addLinkWithParams(item.slk, item.index)
            }.get().let {
                CustomLogList<CustomLogMap>().apply {
                    add(it)
                }
            }

        // A null Miffy passes null for both the grip and test ids.
        sender?.startLogging()
            ?.setVtGripId(miffy?.experimentId)
            ?.setVTestId(miffy?.bucketId)
            ?.setPageType(pageType)
            ?.setContentType(contentType)
            ?.setLinkData(eventData)
            ?.sendView()
    }

    fun logItem(item: Timeline) {
        // Items without a slk are never logged, matching the filter in sendLogs.
        if (item.slk.isEmpty()) { return }
        sender?.sendClickLog("feed", item.slk, item.index)
    }

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }
}
