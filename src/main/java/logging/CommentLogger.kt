package logging

import analytics.LinkLogger
import analytics.YjTrendLogger
import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.comment.data.CommentData
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort
import java.util.Locale
import comment.items.AdapterItem

/**
 * Click and impression logs of the comment list screen, one module per part of the screen. Each
 * impression sends a view log without a page view for its module; clicks go out only after a view
 * has been sent (see [YjTrendLogger]).
 */
class CommentLogger {

    private var tracker = YjTrendLogger(ID_CONTENT)

    private val headerLogger = HeaderLogger()
    private val topicsLogger = TopicsLogger()
    private val myCommentLogger = ListLogger(MODULE_MY_COMMENT)
    private val commentListLogger = ListLogger(MODULE_COMMENT)
    private val professionalCommentLogger = ListLogger(MODULE_PROFESSIONAL)
    private val celebrityCommentLogger = ListLogger(MODULE_CELEBRITY)
    private val generalCommentLogger = ListLogger(MODULE_AUTHOR)
    private val postFormLogger = PostFormLogger()
    private val footerBarLogger = FooterBarLogger()
    private val menuLogger = MenuLogger()
    private val sortLogger = SortLogger()

    /**
     * Picks the id that the following logs are sent under, the one the screen's page view uses
     * with comments or without. A new id starts a new logger, so clicks wait for its next
     * impression.
     */
    fun setHasComments(hasComments: Boolean) {
        tracker = YjTrendLogger(if (hasComments) ID_CONTENT else ID_EMPTY)
    }

    fun headerLogger() = headerLogger

    fun topicsLogger() = topicsLogger

    fun myCommentLogger() = myCommentLogger

    fun commentListLogger() = commentListLogger

    fun professionalCommentLogger() = professionalCommentLogger

    fun celebrityCommentLogger() = celebrityCommentLogger

    fun generalCommentLogger() = generalCommentLogger

    fun postFormLogger() = postFormLogger

    fun footerBarLogger() = footerBarLogger

    fun menuLogger() = menuLogger

    fun sortLogger() = sortLogger

    /** The sender of the ranking module's beacons, under the current id. */
    fun rankingLogger(): YjTrendLogger = tracker

    /**
     * Author comments log under their commentator type's module, the user's own comment under
     * the own-comment module, the other comments under the comment module.
     */
    fun itemLogger(item: AdapterItem<*, CommentData>): ItemLogger {
        val data = item.data
        val module = when {
            data.isCommentator -> authorModule(data.commentatorType)
            data.isMe -> MODULE_MY_COMMENT
            else -> MODULE_COMMENT
        }
        return ItemLogger(module)
    }

    private fun authorModule(type: CommentatorType?): String = when (type) {
        CommentatorType.PROFESSIONAL -> MODULE_PROFESSIONAL
        CommentatorType.CELEBRITY -> MODULE_CELEBRITY
        else -> MODULE_AUTHOR
    }

    private fun logView(links: LinkLogger) {
        val linkData = CustomLogList<CustomLogMap>()
        linkData.add(links.get())
        tracker.startLogging()
            .setLinkData(linkData)
            .setNonePv(true)
            .sendView()
    }

    private fun logClick(module: String, link: String, position: Int = 0) {
        tracker.sendClickLog(module, link, position)
    }

    inner class HeaderLogger {
        fun sendView() {
            logView(LinkLogger(MODULE_HEADER).addLinks("back").addLinks("reload").addLinks("pull"))
        }

        fun sendBack() = logClick(MODULE_HEADER, "back")

        fun sendReload() = logClick(MODULE_HEADER, "reload")

        fun sendPullRefresh() = logClick(MODULE_HEADER, "pull")
    }

    inner class TopicsLogger {
        fun sendView() {
            logView(LinkLogger(MODULE_TOPICS).addLinks("art"))
        }

        fun sendClick() = logClick(MODULE_TOPICS, "art")
    }

    /** Comment rows are logged at their 1-based position in the list. */
    inner class ListLogger(private val module: String) {
        fun sendItemView(context: Context?, item: AdapterItem<*, CommentData>) {
            logView(LinkLogger(module).addLinkWithPosition("cmt", item.data.ultIndex + 1))
        }

        fun sendViews(context: Context?, items: List<AdapterItem<*, CommentData>>) {
            if (items.isEmpty()) {
                return
            }
            val links = LinkLogger(module)
            items.forEach { links.addLinkWithPosition("cmt", it.data.ultIndex + 1) }
            logView(links)
        }
    }

    inner class PostFormLogger {
        fun sendView() {
            logView(LinkLogger(MODULE_FORM).addLinks("form").addLinks("prof"))
        }

        fun sendClick(link: String) = logClick(MODULE_FORM, link)
    }

    inner class FooterBarLogger {
        fun sendView() {
            logView(LinkLogger(MODULE_FOOTER).addLinks("ftbar"))
        }

        fun sendClick() = logClick(MODULE_FOOTER, "ftbar")
    }

    inner class MenuLogger {
        fun sendDelete() = logClick(MODULE_MENU, "delete")

        fun sendBlock() = logClick(MODULE_MENU, "block")

        fun sendHelp() = logClick(MODULE_MENU, "help")

        fun sendDialogAction(actionType: String) = logClick(MODULE_MENU, actionType)
    }

    inner class SortLogger {
        fun sendEmptyAction() = logClick(MODULE_SORT, "empty")

        fun sendSortChange(sort: CommentSort) = logClick(MODULE_SORT, sort.name.lowercase(Locale.US))
    }

    /** Taps on one comment row, at the position the caller passes. */
    inner class ItemLogger(private val module: String) {
        fun sendProfile(position: Int) = logClick(module, "prof", position)

        fun sendAuthorLike(position: Int) = logClick(module, "hlpflbtn", position)

        fun sendReaction(state: CommentReaction.State, position: Int) =
            logClick(module, state.name.lowercase(Locale.US), position)

        fun sendReactionCancel(state: CommentReaction.State, position: Int) =
            logClick(module, "cncl_" + state.name.lowercase(Locale.US), position)

        fun sendReply(position: Int) = logClick(module, "to_rep", position)

        fun sendShare(position: Int) = logClick(module, "share", position)

        fun sendMore(position: Int) = logClick(module, "more", position)

        fun sendDialog(position: Int) = logClick(module, "dig", position)
    }

    companion object {
        /** The list screen's ids, as the fragment sends its page views: with comments, and without. */
        private const val ID_CONTENT = "2080463787"
        private const val ID_EMPTY = "2080463788"

        private const val MODULE_HEADER = "hd"
        private const val MODULE_TOPICS = "topics"
        private const val MODULE_MY_COMMENT = "mycmt"
        private const val MODULE_COMMENT = "cmt"
        private const val MODULE_PROFESSIONAL = "cmt_pro"
        private const val MODULE_CELEBRITY = "cmt_celb"
        private const val MODULE_AUTHOR = "cmt_athr"
        private const val MODULE_FORM = "form"
        private const val MODULE_FOOTER = "ftbar"
        private const val MODULE_MENU = "cmtmenu"
        private const val MODULE_SORT = "sort"
    }
}
