/*
 * Turns comment modules into link data and sends it as one view log through a YjTrendLogger.
 * setSender must be called first; until then every send is skipped by the safe calls. Each
 * addComments call appends link groups, and flush sends all groups gathered so far without
 * clearing them, so a second flush sends them again.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.YjTrendLogger
import analytics.LinkLogger
import analytics.LogItem
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.app.customlogger.CommentModuleUlt
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

/**
 * トピック詳細のCustomLogger
 */
class TopicsDetailLogger {
    private var sender: YjTrendLogger? = null
    private var pageName: String? = null
    private val logs = CustomLogList<CustomLogMap>()

    fun logClick(ult: LogItem, index: Int) {
        // The click log takes sec and slk from the item and the position from the caller.
        sender?.sendClickLog(ult.sec, ult.slk, index)
    }

    fun flush() {
        // With no link groups, no view log is sent at all.
        if (logs.size == 0) return
        sender?.startLogging()?.setPageType("detail")?.setContentType("topics")?.setLinkData(logs)
        // A null or empty page name leaves the content id unset.
        if (pageName?.isNotEmpty() == true) {
            sender?.setContentId(pageName)
        }
        sender?.sendView()
    }

    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }

    fun addComments(dataList: List<CommentModule>) {
        val logEntries = CommentModuleUlt.toLogEntries(dataList)

        // One LinkLogger per sec key; each entry in the group becomes a link with its slk4,
        // position and custom params.
        CommentModuleUlt.groupBySec(logEntries).forEach { (key, group) ->
            val linkLogger = LinkLogger(key).apply {
                group.forEach {
                    addLinkWithParams(it.slk4, it.pos, it.customParams)
                }
            }
            logs.add(linkLogger.get())
        }
    }

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }
}
