/*
 * Builds one link entry for the comment module and sends it as a view log through the
 * YjTrendLogger last passed to setSender, and sends a click log when asked. rebuildLogs must run
 * before flush, because flush does nothing while the link list is empty. Flushing again with the
 * same sender instance sends nothing, so a new view log needs a new sender.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * コメント欄イベントを管理するロガークラス
 *
 * @param contentType
 * コンテンツタイプ
 * @param pageType
 * ページタイプ
 */
class CommentLogger(
    private val contentType: String,
    private val pageType: String,
    private val contentId: String,
    private val module: String = "cmt_mod",
    private val link: String = "cmtpic",
    private val mTestId: String = "",
) {
    private var sender: YjTrendLogger? = null
    private var lastSender: YjTrendLogger? = null
    private var logs: CustomLogList<CustomLogMap> = CustomLogList()

    fun rebuildLogs() {
        logs.clear()
        // The link is added at position 0 under the link name, so after a rebuild the list holds
        // exactly one entry.
        LinkLogger(module).also { it.addLinkWithParams(link, 0) }.get().let {
            logs.add(it)
        }
    }

    fun sendLogs() = sender?.sendClickLog(module, link)

    fun flush() {
        if (logs.size == 0){
            return
        }
        // This compares identity: a second flush with the same sender instance is skipped, and
        // when both are null nothing is sent.
        if (sender === lastSender){
            return
        }
        // This is set before the null check, so a null sender is remembered too.
        lastSender = sender
        sender?.let { theSender ->
            theSender.startLogging()
                ?.setPageType(pageType)
                ?.setContentType(contentType)
                ?.setLinkData(logs)
                ?.setMTestId(mTestId)
            // An empty contentId is left out of the view log.
            if (contentId.isNotEmpty()) {
                theSender.setContentId(contentId)
            }
            theSender.sendView()
        }
    }

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    companion object
}
