/*
 * Turns a short comment response from CommentShortLoader into an ordered list of CommentModule
 * items for display. load fetches the response, reads the total count from the first topic, and
 * passes it either to merge or to mergeForCommentHiding. merge builds the count, author comments,
 * up to three user comments and a closing link module. mergeForCommentHiding yields only a count
 * with a link, followed by an error module. merge reads the cached reaction ids through its
 * default arguments, so each call queries CommentReactionCache unless the lists are passed in.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache

class CommentModuleServiceImpl(
    private val shortService: CommentShortLoader = CommentShortLoaderImpl()
) : CommentModuleService {

    override fun load(
        contentId: String,
        showComment: Boolean,
        isTopicsDetail: Boolean
    ): Single<List<CommentModule>> {
        // A cast or index failure inside map reaches subscribers as onError of the returned Single
        // rather than being thrown from load.
        return shortService
            .load(contentId)
            .toObservable()
            .singleOrError()
            .map {
                // Requires a non-empty topics list whose first element is CommentShortData.Topics;
                // both branches use its total count.
                val totalCommentCount = (it.topics[0] as CommentShortData.Topics).totalCommentCount

                // When showComment is false, the response's comment lists are ignored and only the
                // count and content id are used.
                if (showComment) {
                    merge(totalCommentCount, it)
                } else {
                    mergeForCommentHiding(totalCommentCount, contentId)
                }
            }
    }

    companion object {
        /**
         * At most 30 commentator comments are shown, numbered 1 to 30.
         */
        private const val MAX_AUTHOR_COMMENT_COUNT = 30
        /**
         * Only the first three user comments go inline; the fourth slot is taken by the link
         * module.
         */
        private const val MAX_USER_COMMENT_COUNT = 4
        /**
         * Index 3 is the fourth user comment, the one paired with the link; it equals
         * MAX_USER_COMMENT_COUNT - 1, so no comment is both inline and in the link.
         */
        private const val MORE_LINK_COMMENT_INDEX = 3

        /**
         * Count always comes first. It is followed either by Empty alone, or by author comments,
         * user comments or Header entries, and exactly one link module last. Example: count 10,
         * two author comments and five user comments with the fourth hidden gives Count, two
         * AuthorComment, three entries for the first three user comments, then
         * LinkWithHiddenComment; the fifth is not shown.
         */
        fun merge(
            count: Int,
            commentShortResponse: CommentShortData,
            empathyVotedList: List<String> = CommentReactionCache.loadThumbsUp(ContextUtils.getAppContext()),
            insightVotedList: List<String> = CommentReactionCache.loadInsight(ContextUtils.getAppContext()),
            negativeVotedList: List<String> = CommentReactionCache.loadThumbsDown(ContextUtils.getAppContext())
        ): List<CommentModule> {
            val list: MutableList<CommentModule> = mutableListOf()
            val topics = commentShortResponse.topics[0] as CommentShortData.Topics
            val contentId = topics.contentId

            list.add(CommentModule.Count(count))

            // With count 0 and no commentator comments the result is Count then Empty, whatever
            // commentsList holds.
            if (count == 0 && commentShortResponse.commentatorCommentsList.isEmpty()) {
                list.add(CommentModule.Empty(contentId))
                return list
            }

            // Author comments get positions from 1 and only the empathy state is checked for them.
            commentShortResponse.commentatorCommentsList.take(MAX_AUTHOR_COMMENT_COUNT).forEachIndexed { index, comment ->
                // 1: empathy reacted, 0: not reacted
                val reacted = if (empathyVotedList.contains(comment.commentId)) 1 else 0

                list.add(
                    CommentModule.AuthorComment(
                        index + 1,
                        comment,
                        contentId,
                        reacted )
                )
            }

            // User comments at indices 0 to 2 become positions 1 to 3; index 3 goes into the link
            // module and any later ones are dropped.
            val commentsList = commentShortResponse.commentsList

            // The last user comment is shown together with the more link
            commentsList.take(MAX_USER_COMMENT_COUNT - 1).forEachIndexed { index, comment ->
                val index = index + 1

                // A hidden comment becomes a Header entry, and later comments still keep their own
                // index + 1 position.
                if(comment.isVisible) {
                    // 1: empathy, 3: insight, 2: negative, 0: not reacted
                    val reacted = when{
                        // Empathy is tested first, then insight, so an id present in several lists
                        // reports the earlier match.
                        empathyVotedList.contains(comment.commentId) -> 1
                        insightVotedList.contains(comment.commentId) -> 3
                        negativeVotedList.contains(comment.commentId) -> 2
                        else -> 0
                    }

                    list.add(
                        CommentModule.UserComment(
                            index,
                            comment,
                            contentId,
                            reacted )
                    )
                } else {
                    list.add(CommentModule.Header)
                }
            }

            val commentLink: CommentModule.CommentLinkModule =
                when(val lastComment = commentsList.getOrNull(MORE_LINK_COMMENT_INDEX) ) {
                    // With three or fewer user comments there is nothing to pair, so a plain link
                    // carrying the total count is used.
                    null -> CommentModule.CommentLinkModule.Link(count, contentId)
                    else -> if(lastComment.isVisible){
                        // The paired comment gets position 0 and reaction 0 regardless of the
                        // cached lists.
                        val comment = CommentModule.UserComment(0, lastComment, contentId, 0)
                        CommentModule.CommentLinkModule.LinkWithComment(
                            CommentModule.CommentLinkModule.Link(count, contentId),
                            comment
                        )
                    }else{
                        CommentModule.CommentLinkModule.LinkWithHiddenComment( CommentModule.CommentLinkModule.Link(count, contentId))
                    }
                }
            list.add(commentLink)

            return list.toList()
        }

        /**
         * Reads no comment content: the count is shown with a link to the comment list, followed
         * by the Error module.
         */
        fun mergeForCommentHiding(
            count: Int,
            contentId: String
        ): List<CommentModule> {
            val list: MutableList<CommentModule> = mutableListOf()
            list.add(CommentModule.CountWithMoreLink(count, CommentModule.CommentLinkModule.Link(count, contentId)))
            list.add(CommentModule.Error)

            return list.toList()
        }
    }
}
