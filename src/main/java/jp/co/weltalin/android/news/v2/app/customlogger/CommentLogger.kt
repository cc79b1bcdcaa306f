/*
 * Records how users interact with a comment area and sends those records to an optional
 * YjTrendLogger. appendComments collects link data for each section into logList, and flush later
 * sends that list as a single view log along with the page type, content type, mid and content id.
 * Each click method picks a sec/slk position from the commentator type or reaction and sends it
 * right away. Until setSender supplies a non-null sender, nothing is sent, but appendComments
 * still fills logList. flush does not empty logList, so a later flush sends the earlier entries
 * again.
 */
package jp.co.weltalin.android.news.v2.app.customlogger

import analytics.LinkLogger
import analytics.LogItem
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

class CommentLogger(
    private val contentType: String,
    private val pageType: String,
    private val contentId: String,
    private val mTestId: String
) {
    /**
     * Stays null until setSender is called; while it is null, flush and every click method do
     * nothing.
     */
    private var sender: YjTrendLogger? = null

    /**
     * Holds one CustomLogMap for each section added by appendComments; only flush reads it.
     */
    private val logList = CustomLogList<CustomLogMap>()

    /**
     * ログを送信
     * カスタムログが存在する場合ログを送信する
     */
    fun flush() {
        // No view log is sent when no links were appended, even if a sender is set.
        if (logList.size == 0) return

        // Because every step uses a safe call, a null from startLogging skips the page data, yet
        // sendView below still runs.
        sender?.let { logger ->
            logger.startLogging()?.setPageType(pageType)?.setContentType(contentType)?.setLinkData(logList)?.setMid(mTestId)
        }

        // An empty content id is left unset instead of being sent as an empty value.
        if (contentId.isNotEmpty()) {
            sender?.let { logger -> logger.setContentId(contentId) }
        }
        sender?.sendView()
    }

    fun logHeaderMore() {
        val position = CommentModuleUlt.HeaderPosition.MORE
        send(position.sec, position.slk)
    }

    /**
     * PROFESSIONAL and CELEBRITY each have their own positions, and any other commentator type
     * falls to the author position.
     */
    fun logCommentSelect(index: Int, commentatorType: CommentatorType) {
        when (commentatorType) {
            CommentatorType.PROFESSIONAL -> {
                val position = CommentModuleUlt.ProfessionalCommentPosition.SELECT
                send(position.sec, position.slk, index)
            }
            CommentatorType.CELEBRITY -> {
                val position = CommentModuleUlt.CelebrityCommentPosition.SELECT
                send(position.sec, position.slk, index)
            }
            else -> {
                val position = CommentModuleUlt.AuthorCommentPosition.SELECT
                send(position.sec, position.slk, index)
            }
        }
    }

    fun logCommentShare(index: Int, commentatorType: CommentatorType) {
        when (commentatorType) {
            CommentatorType.PROFESSIONAL -> {
                val position = CommentModuleUlt.ProfessionalCommentPosition.SHARE
                send(position.sec, position.slk, index)
            }
            CommentatorType.CELEBRITY -> {
                val position = CommentModuleUlt.CelebrityCommentPosition.SHARE
                send(position.sec, position.slk, index)
            }
            else -> {
                val position = CommentModuleUlt.AuthorCommentPosition.SHARE
                send(position.sec, position.slk, index)
            }
        }
    }

    fun logBlockade() {
        val position = CommentModuleUlt.BlockadePosition.BLOCKADE
        send(position.sec, position.slk)
    }

    fun logToInfo() {
        // This uses the same sec/slk pair that appendComments adds to its suggestion group, so the
        // click matches a link in the view log.
        send("arg_pnt", "to_info")
    }

    fun logReport() {
        send("arg_pnt", "report")
    }

    fun logUlt(ult: LogItem) {
        send(ult.sec, ult.slk)
    }

    fun logFooterMore() {
        val position = CommentModuleUlt.FooterPosition.MORE
        send(position.sec, position.slk)
    }

    /**
     * Only author comments are split by commentatorType; a non-author comment always logs the user
     * profile position, whatever its type.
     */
    fun logCommentProfile(index: Int, isAuthor: Boolean, commentatorType: CommentatorType) {
        if (isAuthor) {
            when (commentatorType) {
                CommentatorType.PROFESSIONAL -> {
                    val position = CommentModuleUlt.ProfessionalCommentPosition.PROFILE
                    send(position.sec, position.slk, index)
                }
                CommentatorType.CELEBRITY -> {
                    val position = CommentModuleUlt.CelebrityCommentPosition.PROFILE
                    send(position.sec, position.slk, index)
                }
                else -> {
                    val position = CommentModuleUlt.AuthorCommentPosition.PROFILE
                    send(position.sec, position.slk, index)
                }
            }
        } else {
            val position = CommentModuleUlt.UserCommentPosition.PROFILE
            send(position.sec, position.slk, index)
        }
    }

    fun logUserReply(index: Int) {
        val position = CommentModuleUlt.UserCommentPosition.REPLY
        send(position.sec, position.slk, index)
    }

    fun logUserSelect(index: Int) {
        val position = CommentModuleUlt.UserCommentPosition.SELECT
        send(position.sec, position.slk, index)
    }

    fun logUserShare(index: Int) {
        val position = CommentModuleUlt.UserCommentPosition.SHARE
        send(position.sec, position.slk, index)
    }

    /**
     * Entries are grouped by sec, and each group becomes one LinkLogger map. For example, modules
     * whose entries fall into two sections add two maps to logList.
     */
    fun appendComments(dataList: List<CommentModule>, suggestedText: String?) {
        // sec毎にグループ分けしたリンクを一つのCustomLogMapにまとめる
        val comments = CommentModuleUlt.groupBySec(CommentModuleUlt.toLogEntries(dataList))
            .mapValues { entries ->
                val linkLogger = LinkLogger(entries.key)
                entries.value.forEach {
                    linkLogger.addLinkWithParams(it.slk4, it.pos, it.customParams)
                }
                linkLogger.get()
            }
        // These maps are added after any earlier ones, so calling this twice adds the same
        // sections twice.
        comments.forEach { logList.add(it.value) }

        // The suggestion group is added only for non-null, non-empty text, and its links match
        // those sent by logReport and logToInfo.
        if (!suggestedText.isNullOrEmpty()) {
            val suggestionUltLinkLogger = LinkLogger("arg_pnt")
            suggestionUltLinkLogger.addLinks("report")
            suggestionUltLinkLogger.addLinks("to_info")
            logList.add(suggestionUltLinkLogger.get())
        }
    }

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    private fun send(sec: String, slk: String) {
        sender?.let {
            it.sendClickLog(sec, slk)
        }
    }

    /**
     * This overload also sends the item index as the position of the click.
     */
    private fun send(sec: String, slk: String, index: Int) {
        sender?.let {
            it.sendClickLog(sec, slk, index)
        }
    }

    /**
     * コメントへのリアクションをログ送信
     */
    fun logReaction(index: Int, data: CommentReaction, isUndo: Boolean) {
        // Author comments always log HELPFUL, whatever the reaction state and isUndo.
        if (data.isAuthor) {
            when (data.commentatorType) {
                CommentatorType.PROFESSIONAL -> {
                    val position = CommentModuleUlt.ProfessionalCommentPosition.HELPFUL
                    send(position.sec, position.slk, index)
                }
                CommentatorType.CELEBRITY -> {
                    val position = CommentModuleUlt.CelebrityCommentPosition.HELPFUL
                    send(position.sec, position.slk, index)
                }
                else -> {
                    val position = CommentModuleUlt.AuthorCommentPosition.HELPFUL
                    send(position.sec, position.slk, index)
                }
            }
        } else {
            // Cases are matched by Pair equality, so (INSIGHT, true) gives INSIGHT_UNDO.
            // (NEGATIVE, true) and any state not listed fall to NEGATIVE_UNDO.
            val position = when (Pair(data.state, isUndo)) {
                Pair(CommentReaction.State.EMPATHY, false) -> CommentModuleUlt.UserCommentPosition.EMPATHY_VOTE
                Pair(CommentReaction.State.EMPATHY, true) -> CommentModuleUlt.UserCommentPosition.EMPATHY_UNDO
                Pair(CommentReaction.State.INSIGHT, false) -> CommentModuleUlt.UserCommentPosition.INSIGHT_VOTE
                Pair(CommentReaction.State.INSIGHT, true) -> CommentModuleUlt.UserCommentPosition.INSIGHT_UNDO
                Pair(CommentReaction.State.NEGATIVE, false) -> CommentModuleUlt.UserCommentPosition.NEGATIVE_VOTE
                else -> CommentModuleUlt.UserCommentPosition.NEGATIVE_UNDO
            }
            send(position.sec, position.slk, index)
        }
    }

    companion object
}
