/*
 * Builds the flat item list for a profile comment screen out of eight private sections, and each
 * public method replaces some of those sections outright. Every changing call except updateVote
 * and clearItems returns the joined result of combineItems, so the caller gets a new snapshot
 * after each change. appendArticles is the paging path: it adds one page of articles with their
 * comments to items and rebuilds the footer sections. setRankingArticles empties items and shows a
 * ranking list in their place. blockUser, removeComment and updateVote edit the comment lists
 * already held.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.libs.tools.OnceTimeCheckerExt
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem.Ban as BanComment
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem.Post as PostComment
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem.Reply as ReplyComment
import jp.co.weltalin.android.news.v2.domain.PostCommentArticles
import jp.co.weltalin.android.news.v2.domain.RankingArticle
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import app.notification.settings.showOnlyText

/**
 * showOnlyText chooses the text-only item types for both article pages and ranking entries, and
 * onceTimeChecker decides whether the delete-reason tip is shown.
 */
class MyProfileCommentListBuilder(
    private val showOnlyText: Boolean = showOnlyText(),
    private val onceTimeChecker: OnceTimeCheckerExt = OnceTimeCheckerExt
) {

    private var deleteReasonTips = listOf<EmptyState>()
    /**
     * Holds article items and comment items from every page appended since the last clearItems or
     * setRankingArticles.
     */
    private var items: List<MyProfileItem> = listOf()
    private var errorItems = listOf<MyProfileErrorItem>()
    private var loadingItems = listOf<MyProfileMoreItem>()
    private var endItems = listOf<LoadingState>()
    private var loginPromptItems = listOf<MyProfileLoadingItem>()
    private var headerItems = listOf<MyProfileEmptyItem>()
    private var rankingItems = listOf<Any>()

    /**
     * The order is fixed, so error, loading and end footers always come after the content and
     * ranking sections.
     */
    private fun combineItems() = deleteReasonTips + items + loginPromptItems + headerItems + rankingItems + errorItems + loadingItems + endItems

    /**
     * Returns a single EmptyState until the checker reports the key as shown, and an empty list
     * after that.
     */
    private fun getDeleteReasonTipsItem() = if (onceTimeChecker.isShown("should_hide_comment_delete_reason_tips")) {
        listOf()
    } else {
        listOf(EmptyState)
    }

    /**
     * Resets all eight sections but returns nothing, so the caller needs a later call to get a
     * list to display.
     */
    fun clearItems() {
        deleteReasonTips = listOf()
        items = listOf()
        errorItems = listOf()
        loadingItems = listOf()
        endItems = listOf()
        loginPromptItems = listOf()
        headerItems = listOf()
        rankingItems = listOf()
    }

    /**
     * Leaves items and the tip in place, so the error appears below pages already loaded; loading
     * and end are cleared so the error is the last entry.
     */
    fun showError(throwable: Throwable, isCommentator: Boolean = false): List<Any> {
        loadingItems = listOf()
        endItems = listOf()
        errorItems = listOf(MyProfileErrorItem(jp.co.weltalin.android.news.v2.domain.Error.fromThrowable(throwable), isCommentator))
        return combineItems()
    }

    /**
     * Clears every section except items, then rebuilds the tip and the footers from this page's
     * result.
     */
    fun appendArticles(hasNext: Boolean, items: List<jp.co.weltalin.android.news.v2.domain.PostCommentArticle.Article>): List<Any> {
        deleteReasonTips = getDeleteReasonTipsItem()
        loginPromptItems = listOf()
        headerItems = listOf()
        rankingItems = listOf()
        loadingItems = listOf()
        endItems = listOf()
        errorItems = listOf()

        // The three reaction caches are read once per call, not once per comment.
        val thumbsUpCommentIds = CommentReactionCache.loadThumbsUp(ContextUtils.getAppContext())
        val insightCommentIds = CommentReactionCache.loadInsight(ContextUtils.getAppContext())
        val thumbsDownCommentIds = CommentReactionCache.loadThumbsDown(ContextUtils.getAppContext())

        // Each article contributes its article item followed by its comment item
        val articleItems = ArrayList<MyProfileItem>()
        // Positions start at 1 within this page only, so a second page starts again at position 1.
        items.mapIndexed { index, article ->
            val position = ArticlePosition(index + 1)
            // A null thumbnail URL becomes an empty string in the image variant.
            if (showOnlyText) {
                articleItems += MyProfileNoImageArticleItem(
                    title = article.title,
                    cpName = article.cpName,
                    url = article.url,
                    contentId = article.contentId,
                    elapsedTime = article.elapsedTime,
                    pos = position
                )
            } else {
                articleItems += MyProfileArticleItem(
                    thumbnailUrl = article.thumbnail.url.orEmpty(),
                    title = article.title,
                    cpName = article.cpName,
                    url = article.url,
                    contentId = article.contentId,
                    elapsedTime = article.elapsedTime,
                    pos = position
                )
            }
            val commentItems = mutableListOf<CommentItem>()
            // A null comment list still produces a MyProfileCommentItem, with an empty
            // commentList.
            article.comments?.forEachIndexed { index, postComment ->
                val isNotFirst = index != 0
                // A hidden comment becomes a BanComment that keeps its divider flag and position,
                // and its replies are still added after it.
                if (postComment.isVisible) {
                    commentItems += PostComment(
                        postCommentId = postComment.id,
                        postUserId = postComment.userId,
                        postUserIconUrl = postComment.iconUrl,
                        postUserName = postComment.name,
                        postUserReportUrl = postComment.reportUrl,
                        postReplyCount = postComment.replyCounts,
                        postEmpathyCount = postComment.empathyCount,
                        postInsightCount = postComment.insightCount,
                        postNegativeCount = postComment.negativeCount,
                        postIsMine = postComment.isMine,
                        shareTitle = postComment.shareTitle,
                        shareUrl = postComment.shareUrl,
                        // 1: empathy, 3: insight, 2: negative, 0: no reaction
                        postReactionState = when {
                            // The checks run in order, so an id found in both the thumbs-up and
                            // insight caches gets state 1.
                            thumbsUpCommentIds.contains(postComment.id) -> 1
                            insightCommentIds.contains(postComment.id) -> 3
                            thumbsDownCommentIds.contains(postComment.id) -> 2
                            else -> 0
                        },
                        needBottomDivider = !postComment.replies.isNullOrEmpty(),
                        needTopDivider = isNotFirst,
                        comment = postComment.text,
                        postUnixTime = postComment.elapsedTime,
                        pos = position,
                        postContentId = article.contentId,
                        postProfileUrl = postComment.profileUrl
                    )
                } else {
                    commentItems += BanComment(isNotFirst, position)
                }
                // Each reply follows its parent in commentList, and needDivider uses the reply's
                // own index, so the first reply under each comment has no divider.
                postComment.replies.forEachIndexed { index, postReply ->
                    // 1: empathy, 3: insight, 2: negative, 0: no reaction
                    val vote = when {
                        thumbsUpCommentIds.contains(postReply.id) -> 1
                        insightCommentIds.contains(postReply.id) -> 3
                        thumbsDownCommentIds.contains(postReply.id) -> 2
                        else -> 0
                    }
                    if (postReply.isVisible) {
                        commentItems += ReplyComment(
                            replyCommentId = postReply.id,
                            replyUserId = postReply.userId,
                            replyUserIconUrl = postReply.iconUrl,
                            replyUserName = postReply.name,
                            replyUserReportUrl = postReply.reportUrl,
                            replyEmpathyCount = postReply.empathyCount,
                            replyInsightCount = postReply.insightCount,
                            replyNegativeCount = postReply.negativeCount,
                            replyIsMine = postReply.isMine,
                            replyReactionState = vote,
                            needDivider = index != 0,
                            comment = postReply.text,
                            replyUnixTime = postReply.elapsedTime,
                            pos = position,
                            replyContentId = article.contentId,
                            replyProfileUrl = postReply.profileUrl
                        )
                    } else {
                        // A hidden reply is replaced by a BanComment with the same divider rule as
                        // a visible one.
                        commentItems += BanComment(index != 0, position)
                    }
                }
            }
            // The comment item goes right after its article item, so each article adds one pair to
            // the page.
            articleItems.add(
                MyProfileCommentItem(
                    count = article.count,
                    commentList = commentItems,
                    contentId = article.contentId,
                    pos = position
                )
            )
        }
        // The more-item is shown only when the server reports another page.
        loadingItems = if (hasNext) listOf(MyProfileMoreItem) else listOf()
        // The end marker is added only on the last page and only if that page had articles, so an
        // empty final page leaves endItems empty.
        if (!hasNext && articleItems.isNotEmpty()) {
            endItems = listOf(LoadingState)
        }
        // Adds to the existing items, so earlier pages stay in the list.
        this.items = this.items + articleItems
        return combineItems()
    }

    fun blockUser(blockUserId: String): List<Any> {
        // The position is taken from the item's index in the whole items list plus one, and the
        // divider flag from the comment's index within its list.
        items = items.mapIndexed { index, myProfileItem ->
            val position = ArticlePosition(index + 1)
            when (myProfileItem) {
                is MyProfileCommentItem -> {
                    myProfileItem.copy(
                        commentList = myProfileItem.commentList.mapIndexed { index, commentItem ->
                            when (commentItem) {
                                is PostComment -> {
                                    // Both posts and replies by the blocked user become BanComment
                                    // entries, and all other entries keep their place.
                                    if (commentItem.userId == blockUserId) BanComment(index != 0, position)
                                    else commentItem
                                }

                                is ReplyComment -> {
                                    if (commentItem.userId == blockUserId) BanComment(index != 0, position)
                                    else commentItem
                                }

                                else -> commentItem
                            }
                        }.toMutableList()
                    )
                }

                else -> myProfileItem
            }
        }
        return combineItems()
    }

    /**
     * Finds entries by id in every comment list and overwrites them in place; nothing is returned,
     * so the change appears in the next list built.
     */
    fun updateVote(vote: CommentReaction, isUndo: Boolean) {
        items.filterIsInstance<MyProfileCommentItem>().forEach { item ->
            item.commentList.forEachIndexed { index, commentItem ->
                if (commentItem.id == vote.id) {
                    when (commentItem) {
                        is PostComment -> {
                            item.commentList[index] = commentItem.withVote(vote.state, isUndo)
                        }

                        is ReplyComment -> {
                            item.commentList[index] = commentItem.withVote(vote.state, isUndo)
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Removes the matching entry from every comment list, and an article whose list ends up empty
     * keeps its article and comment items.
     */
    fun removeComment(deleteCommentId: String): List<Any> {
        items = items.map { item ->
            when (item) {
                is MyProfileCommentItem -> item.copy(
                    commentList = item.commentList.filter { it.id != deleteCommentId }.toMutableList()
                )

                else -> item
            }
        }
        return combineItems()
    }

    /**
     * Removes only the tip; the checker is not updated here, so the next appendArticles may add
     * the tip again.
     */
    fun clearDeleteReasonTips(): List<Any> {
        deleteReasonTips = listOf()
        return combineItems()
    }

    /**
     * Replaces all article content with a ranking fallback: a header, an optional login-dependent
     * item and one entry per ranking article.
     */
    fun setRankingArticles(rankingArticles: List<RankingArticle>): List<Any> {
        deleteReasonTips = listOf()
        items = listOf()
        errorItems = listOf()
        loadingItems = listOf()
        endItems = listOf()
        // This item is added only while CybeVio.isLogin() is true.
        loginPromptItems = if (CybeVio.isLogin()) listOf(MyProfileLoadingItem) else listOf()
        headerItems = listOf(MyProfileEmptyItem)
        // Ranking positions start at 1, and every entry asks for a bottom divider.
        rankingItems = rankingArticles.mapIndexed { index, rankingArticle ->
            if (showOnlyText) {
                MyProfileNoImageRecommendArticleItem(
                    title = rankingArticle.title,
                    cpName = rankingArticle.cpName,
                    commentCount = rankingArticle.commentCount,
                    url = rankingArticle.url,
                    contentId = rankingArticle.contentId,
                    needBottomDivider = true,
                    hasVideo = rankingArticle.hasVideo,
                    durationLabel = rankingArticle.durationLabel,
                    pos = ArticlePosition(index + 1)
                )
            } else {
                MyProfileRecommendArticleItem(
                    title = rankingArticle.title,
                    thumbnailUrl = rankingArticle.imageUrl,
                    cpName = rankingArticle.cpName,
                    commentCount = rankingArticle.commentCount,
                    url = rankingArticle.url,
                    contentId = rankingArticle.contentId,
                    needBottomDivider = true,
                    hasVideo = rankingArticle.hasVideo,
                    durationLabel = rankingArticle.durationLabel,
                    pos = ArticlePosition(index + 1)
                )
            }
        }
        return combineItems()
    }

    /**
     * Removes any error and shows the more-item, but leaves endItems as they are.
     */
    fun showLoading(): List<Any> {
        errorItems = listOf()
        loadingItems = listOf(MyProfileMoreItem)
        return combineItems()
    }
}
