/*
 * Collects indexed items for the topics detail page and passes them to a LogSender, with page and
 * content type fixed to detail and topics. Items can be added before setParams runs: they are kept
 * in the list but not sent until params exist. logAll then sends the whole list in one call.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.YjTrendLogger
import analytics.IndexedItem
import analytics.LogItem
import analytics.LogSender

class CommentLogger(
    private val sender: LogSender = LogSender.LogSenderImpl()
) {
    /**
     * Null until setParams runs; while it is null, addItem only records items and logAll does
     * nothing.
     */
    private var params: Params? = null
    private val items: MutableList<IndexedItem> = mutableListOf()

    data class Params(
        val id: String,
        val articleId: String,
        val mediaId: String,
        val uiid: String,
        val referrer: String,
        val contentId: String)

    private fun sendLog(customLogSender: YjTrendLogger?, params: Params, list: List<LogItem>) {
        sender.send(
            customLogSender,
            "detail",
            "topics",
            list,
            params.id,
            params.articleId,
            params.mediaId,
            "detail",
            params.referrer,
            params.uiid,
            params.contentId
        )
    }

    /**
     * Sends one item directly, without touching the list and without needing params.
     */
    fun logItem(customLogSender: YjTrendLogger?, item: IndexedItem) {
        sender.sendItem(customLogSender, item)
    }

    fun logAll(customLogSender: YjTrendLogger?) {
        // Sends every recorded item, including ones addItem already sent one by one.
        params?.let {
            sendLog(customLogSender, it, items)
        }
    }

    fun setParams(id: String, articleId: String, mediaId: String, uiid: String, referrer: String, contentId: String) {
        params = Params(id, articleId, mediaId, uiid, referrer, contentId)
    }

    fun addItem(customLogSender: YjTrendLogger?, item: IndexedItem) {
        // Items equal to one already recorded are dropped, so addItem sends each distinct item at
        // most once.
        if (items.contains(item)) {
            return
        }
        items.add(item)
        params?.let {
            sendLog(customLogSender, it, listOf(item))
        }
    }
}
