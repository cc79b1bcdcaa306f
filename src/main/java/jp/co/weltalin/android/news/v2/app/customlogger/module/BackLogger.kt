/*
 * Reports back-button use in two forms. logBack sends an immediate click log for link "back" at
 * position 0 under "device". sendLogs sends a view log whose link data holds that same back link.
 * Both do nothing until setSender is called. The two-argument constructor uses no content id and
 * an empty test id.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.YjTrendLogger
import analytics.LinkLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * 戻るボタンクリックログ送信クラス
 */
class BackLogger(
    private var contentsType: String,
    private val pageType: String,
    private var contentId: String?,
    private val mTestId: String
) {
    companion object {}
    
    /** sender  */
    private var sender: YjTrendLogger? = null
    private var uiId: String? = null

    constructor(contentsType: String,pageType: String) : this(contentsType, pageType, null, "")

    fun logBack() {
        sender?.sendClickLog("device", "back", 0)
    }

    /** ログを送信する  */
    fun sendLogs() {
        // The local copy lets the nullable field be used without a safe call in every step below.
        val sender = sender ?: return
        val logList = CustomLogList<CustomLogMap>().apply {
            // 戻るボタンリンクログを追加
            val logMap = LinkLogger("device")
                .addLinkWithParams("back", 0)
                .get()
            add(logMap)
        }
        // The page type also fills the VtGripId.
        sender.startLogging()
            .setContentType(contentsType)
            .setPageType(pageType)
            .setVtGripId(pageType)
            .setLinkData(logList)
            .setMTestId(mTestId)
        // uiId and contentId are added only when non-null, and the view is sent after them.
        uiId?.run { sender.setUiId(this) }
        contentId?.run { sender.setContentId(this) }
        sender.sendView()
    }

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }

    fun setUiId(uiId: String?) {
        this.uiId = uiId
    }
}
