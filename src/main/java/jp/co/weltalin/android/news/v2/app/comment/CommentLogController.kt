/*
 * Builds a CommentFormLogger and a BackLogger that share one content type ("cmt_rep" for replies,
 * "cmt_dtl" otherwise), the page type "form" and the UI id. Callers log through this class, and
 * attachTracker must run before any log reaches a tracker.
 */
package jp.co.weltalin.android.news.v2.app.comment

import analytics.YjTrendLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.BackLogger

class CommentLogController(
    uiId: String,
    private val isReply: Boolean,
    hasDraft: Boolean
) {
    private val formLogger: CommentFormLogger
    private val moduleLogger: BackLogger

    init {
        val contentType = if (isReply) KEY_CMT_REP else KEY_CMT_DTL
        val pageType = "form"
        
        this.formLogger = CommentFormLogger(contentType, pageType, uiId, hasDraft)
        this.moduleLogger = BackLogger(contentType, pageType)
        this.moduleLogger.setUiId(uiId)
    }

    fun logModuleClose() {
        moduleLogger.logBack()
    }

    fun logFormClose() {
        formLogger.logClose()
    }

    fun logFormPost() {
        formLogger.logPost()
    }

    fun logSettingsLink() {
        formLogger.logSettingsLink()
    }

    fun logConfirmation(warningType: CommentConfirmationFragment.ConfirmationType) {
        formLogger.logConfirmation(warningType)
        // The form view is sent before the back logger's logs.
        moduleLogger.sendLogs()
    }

    fun attachTracker() {
        val modKey = if (isReply) {
            "YOUR_REPLY_FORM_ID"
        } else {
            "YOUR_DETAIL_FORM_ID"
        }
        // Each call makes a new logger and hands the same instance to both loggers, replacing any
        // earlier one.
        val yt = YjTrendLogger(modKey)
        
        formLogger.setTracker(yt)
        moduleLogger.setSender(yt)
    }
    
    companion object {
        private const val KEY_CMT_REP = "cmt_rep"
        private const val KEY_CMT_DTL = "cmt_dtl"
    }
}
