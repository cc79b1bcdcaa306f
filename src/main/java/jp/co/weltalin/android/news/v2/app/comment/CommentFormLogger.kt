/*
 * Sends analytics for the comment form through a YjTrendLogger that stays null until setTracker is
 * called, so every log method does nothing before then. Click logs go straight to the tracker
 * under the form section. View logs first build a list of link modules, then start a log, fill in
 * the content type, page type and UI id given to the constructor, and send it. hasDraft picks
 * which post link name is used in both kinds of log.
 */
package jp.co.weltalin.android.news.v2.app.comment

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class CommentFormLogger(
    private val contentsType: String,
    private val pageType: String,
    private val uiId: String,
    private val hasDraft: Boolean
) {
    private var tracker: YjTrendLogger? = null

    /**
     * Passing null here turns logging off again, because every call goes through a safe call on
     * tracker.
     */
    fun setTracker(tracker: YjTrendLogger?) {
        this.tracker = tracker
    }

    fun logClose() = tracker?.sendClickLog(PD_FORM, C_CLOSE)

    /**
     * With hasDraft true this sends ("cmt_form", "post_dft"); otherwise it sends ("cmt_form",
     * "post").
     */
    fun logPost() = tracker?.sendClickLog(PD_FORM, if (hasDraft) C_POST_DFT else C_POST)

    fun logSettingsLink() {
        val lb = LinkLogger(PD_SMS)
            .addLinks(C_SETTING)
        
        val linkDataList = CustomLogList<CustomLogMap>()
        linkDataList.add(lb.get())
        
        tracker?.startLogging()
            ?.setContentType(contentsType)
            ?.setPageType(pageType)
            ?.setVtGripId(pageType)
            ?.setUiId(uiId)
            ?.setLinkData(linkDataList)
            
        tracker?.sendView()
    }

    fun logConfirmation(warningType: CommentConfirmationFragment.ConfirmationType) {
        val lb = LinkLogger(PD_FORM)
            .addLinks(C_CLOSE)
            .addLinks(if (hasDraft) C_POST_DFT else C_POST)
        
        val linkDataList = CustomLogList<CustomLogMap>()
        linkDataList.add(lb.get())
        
        // Types other than these two add nothing, so the view carries only the form module.
        when (warningType) {
            CommentConfirmationFragment.ConfirmationType.UNPLEASANT_USER -> {
                linkDataList.add(CustomLogLinkModuleCreator(PD_ALT)
                    .addLinks("alt_disp")
                    .get())
            }
            CommentConfirmationFragment.ConfirmationType.ELECTION -> {
                linkDataList.add(CustomLogLinkModuleCreator(PD_CALT)
                    .addLinks("alt_disp")
                    .get())
            }
            else -> {}
        }
        
        tracker?.startLogging()
            ?.setContentType(contentsType)
            ?.setPageType(pageType)
            ?.setVtGripId(pageType)
            ?.setUiId(uiId)
            ?.setLinkData(linkDataList)
            
        tracker?.sendView()
    }

    companion object {
        private const val PD_FORM = "cmt_form"
        private const val PD_SMS = "cmt_sms"
        private const val PD_ALT = "cmt_alt"
        private const val PD_CALT = "cmt_calt"
        
        private const val C_SETTING = "setting"
        private const val C_CLOSE = "close"
        private const val C_POST = "post"
        private const val C_POST_DFT = "post_dft"
    }
}
