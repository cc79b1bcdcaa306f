/*
 * Sends article reaction logs. sendReaction sends one click log per add or cancel. flushReactions
 * sends one view log listing the info, clear and newpov links under both the add_reac and ccl_reac
 * modules. flushReactions does nothing until enable() is called, and nothing is sent before
 * setSender.
 */
package analytics

import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.ReactionType

class ReactionTracker(
    private val contentType: String,
    private val pageType: String,
    private val mTestId: String
) {
    companion object {}

    private var sender: YjTrendLogger? = null

    fun setSender(sender: YjTrendLogger) {
        this.sender = sender
    }

    private var enabled = false

    // 記事のアクションログ
    fun sendReaction(reactionType: ReactionType, addReaction: Boolean) {
        // NONE returns here, so the empty slk branch below is never sent.
        if (reactionType == ReactionType.NONE) return
        val action = if (addReaction) "add_reac" else "ccl_reac"
        // For example, INFORMATIVE with addReaction=true sends action add_reac with slk info.
        val slk = when (reactionType) {
            ReactionType.INFORMATIVE -> "info"
            ReactionType.CLEAR -> "clear"
            ReactionType.NEW_POINT_OF_VIEW -> "newpov"
            ReactionType.NONE -> ""
        }
        sender?.sendClickLog(action, slk)
    }

    // まとめてログを送信する
    fun flushReactions() {
        if (!enabled) return
        val addReactLinkLogger = LinkLogger("add_reac").apply {
            addLinkWithParams("info", 0)
            addLinkWithParams("clear", 0)
            addLinkWithParams("newpov", 0)
        }.get()

        val cclReactLinkLogger = LinkLogger("ccl_reac").apply {
            addLinkWithParams("info", 0)
            addLinkWithParams("clear", 0)
            addLinkWithParams("newpov", 0)
        }.get()

        CustomLogList<CustomLogMap>().also {
            it.add(addReactLinkLogger)
            it.add(cclReactLinkLogger)
        }.run {
            // The builder chain's result is dropped, and sendView is called on sender separately
            // afterwards.
            sender?.startLogging()
                ?.setPageType(pageType)
                ?.setContentType(contentType)
                ?.setLinkData(this)
                ?.setMTestId(mTestId)
        }

        sender?.sendView()
    }

    fun enable() {
        enabled = true
    }
}
