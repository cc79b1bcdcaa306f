/*
 * Models every row a comment section can show as one sealed hierarchy: counts, placeholders,
 * loading/error/header/footer markers, an empty state, user and author comments, and link rows.
 * Companion helpers find a comment's position in a mixed row list by id, and build the list and
 * post link strings from a content id. Comment rows work out their shortened text, line-feed-free
 * text and relative posting time once, when they are constructed. So postedTime reflects the clock
 * at creation, not at display. UserComment.copyWith returns a new instance with adjusted reaction
 * counts instead of mutating the row.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import app.context.ContextUtils

sealed class CommentModule {
    companion object {
        /**
         * Texts of at least this many characters count as shouldShrunk: an 80-character text is
         * shortened, a 79-character one is shown whole.
         */
        private const val TEXT_EXPAND_THRESHOLD = 80

        /**
         * Returns the position in the full mixed list, not among UserComments only, or null when
         * no UserComment has the id. For [Header, Count, UserComment(id="a")], searching "a" gives
         * 2. indexOf relies on data-class equality.
         */
        fun indexOfUserComment(list: List<CommentModule>, targetId: String): Int? =
                list.asSequence()
                        .filter { it is UserComment }
                        .map { it as UserComment }
                        .find { it.id == targetId }
                        ?.let { list.indexOf(it) }

        /**
         * Same lookup as indexOfUserComment but for AuthorComment rows only, so a UserComment
         * sharing the id is never matched.
         */
        fun indexOfAuthorComment(list: List<CommentModule>, targetId: String): Int? =
                list.asSequence()
                        .filter { it is AuthorComment }
                        .map { it as AuthorComment }
                        .find { it.id == targetId }
                        ?.let { list.indexOf(it) }

        /**
         * Both link builders append the content id as is, with no encoding.
         */
        fun listUrl(contentId: String) = "yjnews-v2://cmt/dtl/hdl?content_id=$contentId"

        fun postUrl(contentId: String) = "yjnews://cmt/post?uiid=detail&content_id=$contentId"
    }
    data class Count(val count: Int) : CommentModule() {
        /**
         * Computed once from count, so zero or negative counts give false.
         */
        val hasComment: Boolean = count > 0
    }
    /**
     * Three separate singletons give each placeholder row its own identity within one list.
     */
    sealed class Placeholder: CommentModule() {
        object PlaceholderFirst: Placeholder()
        object PlaceholderSecond: Placeholder()
        object PlaceholderThird: Placeholder()
    }
    object Loading : CommentModule()
    object Error : CommentModule()
    object Header: CommentModule()
    object Footer: CommentModule()

    /**
     * Only the post link built from the content id is exposed; the id itself stays private.
     */
    data class Empty(private val contentId: String) : CommentModule() {
        val scheme: String = postUrl(contentId)
    }

    /**
     * Read-only shape of a comment row, implemented here by UserComment. AuthorComment declares
     * similar fields without implementing it.
     */
    interface CommentInfo {
        val index: Int
        val id: String
        val contentId: String
        val name: String
        val text: String
        val profileImageUrl: String
        val profileUrl: String
        val postedUnixTime: Long
        val replyCount: Int
        val empathyCount: Int
        val insightCount: Int
        val negativeCount: Int
        val shareTitle: String
        val shareUrl: String
        val state: Int
        val userId: String

        val shouldShrunk: Boolean
        val shrunkText: String
        val postedTime: String
    }

    data class UserComment(override val index: Int,
                           override val id: String,
                           override val contentId: String,
                           override val name: String,
                           override val text: String,
                           override val profileImageUrl: String,
                           override val profileUrl: String,
                           override val postedUnixTime: Long,
                           override val replyCount: Int,
                           override val empathyCount: Int,
                           override val insightCount: Int,
                           override val negativeCount: Int,
                           val isShareable: Boolean,
                           override val shareTitle: String,
                           override val shareUrl: String,
                           override val state: Int,
                           override val userId: String) : CommentModule(), CommentInfo {
        /**
         * Maps fetched short data to a row. A null display name becomes an empty string, and the
         * caller supplies the reaction state.
         */
        constructor(index: Int, data: CommentShortData.ShortComment, contentId: String, state: Int) : this(
                index, data.commentId, contentId, data.displayName.orEmpty(),
                data.text, data.profileImageUrl, data.profileUrl,
                data.createUnixtime, data.replyCommentCount, data.empathyCount, data.insightCount, data.negativeCount, data.isShareable,
                data.shareTitle, data.shareUrl, state, data.userId
        )

        /**
         * Undo decrements the matching count but not below zero; otherwise the count is
         * incremented. In both cases state becomes 1, 2 or 3 for empathy, negative or insight. For
         * example, empathyCount 0 with isUndo stays 0 and sets state 1. Any other State returns
         * this unchanged.
         */
        fun copyWith(voteState: CommentReaction.State, isUndo: Boolean) = when (voteState) {
            CommentReaction.State.EMPATHY -> copy(
                    empathyCount = if (isUndo) (empathyCount - 1).coerceAtLeast(0) else empathyCount + 1,
                    state = 1)
            CommentReaction.State.NEGATIVE -> copy(
                    negativeCount = if (isUndo) (negativeCount - 1).coerceAtLeast(0) else negativeCount + 1,
                    state = 2)
            CommentReaction.State.INSIGHT -> copy(
                    insightCount = if (isUndo) (insightCount - 1).coerceAtLeast(0) else insightCount + 1,
                    state = 3)
            else -> this
        }
        override val shouldShrunk: Boolean = text.length >= TEXT_EXPAND_THRESHOLD
        /**
         * shrinkText is only called when shouldShrunk holds, and its nullable result is asserted
         * non-null.
         */
        override val shrunkText: String = if (shouldShrunk) NewsTextUtil.shrinkText(text, TEXT_EXPAND_THRESHOLD)!! else text
        val noLineFeedText: String = text.replace("\n", "")
        /**
         * postedUnixTime is in seconds, so it is multiplied by 1000 to match the millisecond
         * clock.
         */
        override val postedTime: String = TimeUtil.getRelativeTimeText(System.currentTimeMillis(), postedUnixTime * 1000L)
    }

    data class AuthorComment(val index: Int,
                             val id: String,
                             val contentId: String,
                             val name: String,
                             val jobTitle: String,
                             val text: String,
                             val profileImageUrl: String,
                             val profileUrl: String,
                             private val postedUnixTime: Long,
                             val voteStatus: Int,
                             val helpfulCount: Int,
                             val isShareable: Boolean,
                             val shareTitle: String,
                             val shareUrl: String,
                             private val commentUrl: String,
                             val scheme: String,
                             val commentatorType: CommentatorType,
                             val isMe: Boolean) : CommentModule() {
        /**
         * Reuses the same short data as UserComment, but maps thumbsUpCount to helpfulCount and
         * permalink to commentUrl. The state argument becomes voteStatus, scheme is the list link,
         * and isMe is always false.
         */
        constructor(index: Int,
                    data: CommentShortData.ShortComment,
                    contentId: String,
                    state: Int) : this(
                index, data.commentId, contentId, data.displayName.orEmpty(),
                data.commentatorTitle, data.text, data.profileImageUrl, data.profileUrl,
                data.createUnixtime, state, data.thumbsUpCount, data.isShareable,
                data.shareTitle, data.shareUrl, data.permalink, listUrl(contentId),
                data.commentatorTypeValue, false)

        val shouldShrunk: Boolean = text.length >= TEXT_EXPAND_THRESHOLD
        val shrunkText: String = if (shouldShrunk) NewsTextUtil.shrinkText(text, TEXT_EXPAND_THRESHOLD)!! else text
        val noLineFeedText: String = text.replace("\n", "")
        val postedTime: String = TimeUtil.getRelativeTimeText(System.currentTimeMillis(), 1000L * postedUnixTime)
        /**
         * Prefixes the job title with a string resource read through ContextUtils at construction,
         * so creating an AuthorComment requires that resource lookup to work.
         */
        val getCommentatorTitle: String = "${ContextUtils.getString(R.string.comment_commentator_title)}$jobTitle"
    }

    sealed class CommentLinkModule : CommentModule() {
        /**
         * Carries both the post link and the list link for the same content id.
         */
        data class Link(val count: Int, private val contentId: String) : CommentLinkModule() {
            val scheme: String = postUrl(contentId)
            val listScheme: String = listUrl(contentId)
        }

        /**
         * Pairs a link row with one visible user comment; the hidden variant below keeps only the
         * link.
         */
        data class LinkWithComment(val link: Link, val userComment: UserComment) : CommentLinkModule()
        data class LinkWithHiddenComment(val link: Link) : CommentLinkModule()
    }

    /**
     * Opens the list link of the wrapped Link; this row's count is stored separately from the
     * link's own count.
     */
    data class CountWithMoreLink(val count: Int, private val moreLink: CommentLinkModule.Link) : CommentModule() {
        val scheme: String = moreLink.listScheme
    }
}
