/*
 * Models the comment section of a profile page as one list item that holds a parent post, its
 * replies and Ban entries that carry no comment data, each a subclass of the sealed CommentItem.
 * The outer item builds its analytics entries once, when it is constructed, by turning each post
 * or reply in commentList into parent or child log items for its position. CommentItem decides
 * which menu actions an entry offers. Post and Reply return vote-updated copies instead of
 * changing themselves, so callers must swap in the returned entry.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import analytics.IndexedItem
import analytics.ItemListProvider
import analytics.LogItem

import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

/**
 * count is kept as text and reaches the UI only through countLabel; pos is returned by getPosition
 * and passed to every log item built for items.
 */
data class MyProfileCommentItem(
    private val count: String,
    val commentList: MutableList<CommentItem>,
    val contentId: String,
    override val pos: ArticlePosition
) : MyProfileItem(), IndexedItem, ItemListProvider {

    /**
     * sec and slk both come from the COMMENT_LINK entry, so this item reports that entry's section
     * and link keys.
     */
    private val ult = MyProfileUlt.COMMENT_LINK
    override val sec = ult.sec
    override val slk = ult.slk
    override fun getPosition(): ArticlePosition
        = pos

    /**
     * Appends a fixed suffix to the raw count, so a count of "3" gives "3件のコメント"; the count is not
     * parsed or formatted.
     */
    val countLabel: String
        get() = "${count}件のコメント"

    /**
     * Evaluated once at construction, so later changes to the mutable commentList leave it as it
     * was. The filter drops Ban entries, so the else branch adds nothing. Each Post adds parent
     * items and each Reply adds child items, both chosen by isMine, and flatten joins them in list
     * order.
     */
    override val items = commentList.filter {
        it is CommentItem.Post || it is CommentItem.Reply
    }.map {
        when (it) {
            is CommentItem.Post -> MyProfileUlt.getParentItems(pos, it.isMine)
            is CommentItem.Reply -> MyProfileUlt.getChildItems(pos, it.isMine)
            else -> listOf()
        }
    }.flatten()

    /**
     * Every field has a default so Ban can call this constructor with no arguments, which leaves
     * empty strings, zero counts and isMine false. Subclasses pass their prefixed fields through
     * so shared code reads one set of names.
     */
    sealed class CommentItem(
        val id: String = "",
        val text: String = "",
        val elapsedUnixTime: String = "",
        val userIconUrl: String = "",
        val userName: String = "",
        val userId: String = "",
        val reportUrl: String = "",
        val replyCount: Int = 0,
        val empathyCount: Int = 0,
        val insightCount: Int = 0,
        val negativeCount: Int = 0,
        val reactionState: Int = 0,
        val index: Int = 0,
        val isMine: Boolean = false,
        val contentId: String = "",
        val profileUrl: String = ""
    ) {
        companion object

        // Computed from text at construction with the same 80-character limit that getDisplayText
        // uses, so a Ban, whose text is empty, is never long.
        val isLong = text.length >= 80
        val blockAction = MyProfileUlt.BLOCK_PARENT
        val violationAction = MyProfileUlt.VIOLATION_PARENT

        fun getDisplayText(shrink: Boolean): String {
            // The non-null assertion throws if truncate returns null; with shrink false the full
            // text comes back unchanged.
            return if (shrink) NewsTextUtil.truncate(text, 80)!! else text
        }

        // Ban matches neither branch and gets null, but getActions never reads it for a Ban
        // because Ban falls to its empty list.
        val deleteAction: LogItem?
            get() = when (this) {
                is Reply -> MyProfileUlt.DELETE_CHILD
                is Post -> MyProfileUlt.DELETE_PARENT
                else -> null
            }

        // A Post written by the user offers only delete, and someone else's Post offers block and
        // violation. A Reply offers delete whatever its isMine, and a Ban offers nothing.
        fun getActions(): List<LogItem?> {
            return when (this) {
                is Post -> if (this.isMine) listOf(deleteAction) else listOf(
                    blockAction,
                    violationAction
                )
                is Reply -> listOf(deleteAction)
                else -> listOf()
            }
        }

        // Fills the base constructor positionally from comment, postUnixTime and the post fields;
        // index is not passed, so it stays 0.
        data class Post(
            val postCommentId: String,
            val postUserId: String,
            val postUserIconUrl: String,
            val postUserName: String,
            val postUserReportUrl: String,
            val postReplyCount: Int,
            val postEmpathyCount: Int,
            val postInsightCount: Int,
            val postNegativeCount: Int,
            val postIsMine: Boolean,
            val shareTitle: String,
            val shareUrl: String,
            val postReactionState: Int,
            val needTopDivider: Boolean,
            val needBottomDivider: Boolean,
            val comment: String,
            val postUnixTime: String,
            val pos: ArticlePosition,
            val postContentId: String,
            val postProfileUrl: String
        ) : CommentItem(
            postCommentId,
            comment,
            postUnixTime,
            postUserIconUrl,
            postUserName,
            postUserId,
            postUserReportUrl,
            postReplyCount,
            postEmpathyCount,
            postInsightCount,
            postNegativeCount,
            postReactionState,
            isMine = postIsMine,
            contentId = postContentId,
            profileUrl = postProfileUrl
        ) {
            /**
             * Both title and URL must hold non-whitespace text; if either is blank, the link is
             * hidden.
             */
            val hasShareLink: Boolean
                get() = shareTitle.isNotBlank() && shareUrl.isNotBlank()

            // Reaction state codes: 1 = empathy, 3 = insight, 2 = negative
            fun withVote(
                voteState: CommentReaction.State,
                isUndo: Boolean
            ): Post {
                // Reads the inherited count, which equals the matching post value, and copy keeps
                // every other field. Undo lowers the count by one but never below zero, so 0 stays
                // 0, while a vote raises 5 to 6. Any other state returns this unchanged.
                return when (voteState) {
                    CommentReaction.State.EMPATHY -> copy(
                        postEmpathyCount = if (isUndo) empathyCount.dec()
                            .coerceAtLeast(0) else empathyCount.inc(),
                        postReactionState = 1
                    )
                    CommentReaction.State.INSIGHT -> copy(
                        postInsightCount = if (isUndo) insightCount.dec()
                            .coerceAtLeast(0) else insightCount.inc(),
                        postReactionState = 3
                    )
                    CommentReaction.State.NEGATIVE -> copy(
                        postNegativeCount = if (isUndo) negativeCount.dec()
                            .coerceAtLeast(0) else negativeCount.inc(),
                        postReactionState = 2
                    )
                    else -> this
                }
            }
        }

        // Unlike Post, no reply count is passed, so the inherited replyCount is 0. Named arguments
        // resume after the report URL to skip it, and index also stays 0.
        data class Reply(
            val replyCommentId: String,
            val replyUserId: String,
            val replyUserIconUrl: String,
            val replyUserName: String,
            val replyUserReportUrl: String,
            val replyEmpathyCount: Int,
            val replyInsightCount: Int,
            val replyNegativeCount: Int,
            val replyIsMine: Boolean,
            val replyReactionState: Int,
            val needDivider: Boolean,
            val comment: String,
            val replyUnixTime: String,
            val pos: ArticlePosition,
            val replyContentId: String,
            val replyProfileUrl: String
        ) : CommentItem(
            replyCommentId,
            comment,
            replyUnixTime,
            replyUserIconUrl,
            replyUserName,
            replyUserId,
            replyUserReportUrl,
            empathyCount = replyEmpathyCount,
            insightCount = replyInsightCount,
            negativeCount = replyNegativeCount,
            reactionState = replyReactionState,
            isMine = replyIsMine,
            contentId = replyContentId,
            profileUrl = replyProfileUrl
        ) {

            // Reaction state codes: 1 = empathy, 3 = insight, 2 = negative
            fun withVote(
                voteState: CommentReaction.State,
                isUndo: Boolean
            ): Reply {
                // Mirrors Post.withVote: an insight undo on an insightCount of 2 yields 1 with
                // state code 3, and unlisted states return the same instance.
                return when (voteState) {
                    CommentReaction.State.EMPATHY -> copy(
                        replyEmpathyCount = if (isUndo) empathyCount.dec()
                            .coerceAtLeast(0) else empathyCount.inc(),
                        replyReactionState = 1
                    )
                    CommentReaction.State.INSIGHT -> copy(
                        replyInsightCount = if (isUndo) insightCount.dec()
                            .coerceAtLeast(0) else insightCount.inc(),
                        replyReactionState = 3
                    )
                    CommentReaction.State.NEGATIVE -> copy(
                        replyNegativeCount = if (isUndo) negativeCount.dec()
                            .coerceAtLeast(0) else negativeCount.inc(),
                        replyReactionState = 2
                    )
                    else -> this
                }
            }
        }

        // Carries only divider and position data, and every shared comment field stays at its
        // default.
        data class Ban(
            val needDivider: Boolean,
            val pos: ArticlePosition
        ) : CommentItem()
    }
}
