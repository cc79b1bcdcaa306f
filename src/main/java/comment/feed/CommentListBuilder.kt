/*
 * Keeps the separate pieces of a comment feed (article, button, sort header, own comment,
 * comments, appended pages, groups, error, loading footer) and flattens them into one ordered
 * List<Any>. Each setter replaces one piece and returns buildItems, so callers always get the
 * whole list rebuilt from current state. Appended comments are interleaved with groups every
 * rankingModuleInterval comments, and hasMore from appendComments decides whether surplus groups
 * show yet.
 */
package comment.feed

import android.content.Context
import androidx.fragment.app.Fragment
import app.context.ContextUtils
import comment.items.ArticleItem
import commentview.NewsTextItem
import comment.items.CommentItem
import comment.items.CommentLinkItem
import comment.items.CommentSortItem
import comment.items.FeedFooterItem
import comment.items.EmptyItem
import comment.items.ReplyCountItem
import comment.items.ShareCommentItem
import analytics.LogItem
import jp.co.weltalin.android.news.libs.comment.data.CommentData
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.v2.app.video.ErrorItem
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.Error
import comment.items.AdapterItem

/**
 * thumbCache supplies the reaction type for comments rewritten by markUserComments;
 * rankingModuleInterval is the number of appended comments between consecutive groups.
 */
class CommentListBuilder(
    private val thumbCache: CommentReactionCache = CommentReactionCache(ContextUtils.getAppContext()),
    private val rankingModuleInterval: Int = 5
) {

    private var articleItems = emptyList<ArticleItem>()
    private var buttonItems = emptyList<NewsTextItem>()

    private var sortItems = emptyList<CommentSortItem>()
    private var myCommentItems = emptyList<ShareCommentItem>()
    private var commentItems = emptyList<AdapterItem<*, CommentData>>()
    /**
     * Grows page by page through appendComments, while commentItems is replaced whole by
     * setComments; only this list is interleaved with groups and rewritten by the block and mark
     * methods.
     */
    private var comments = emptyList<AdapterItem<*, CommentData>>()
    /**
     * While true, groups beyond the available comment chunks are held back.
     */
    private var hasMore = true

    private var errorItems = emptyList<ErrorItem>()
    private var loadingItems = emptyList<FeedFooterItem>()

    /**
     * Each inner list is one group placed after a chunk of appended comments.
     */
    private var commentGroups = emptyList<List<Any>>()

    fun getCommentItems() = commentItems

    fun getMyCommentItems() = myCommentItems

    fun getComments() = comments

    /**
     * Builds the full list just to pick out entries implementing LogItem.
     */
    fun getViewableItems() = buildItems().filterIsInstance<LogItem>()

    fun hasArticleItems() = articleItems.isNotEmpty()

    /**
     * Article, button, sort and loading entries don't count here; errors do.
     */
    fun isEmpty() = myCommentItems.isEmpty() && commentItems.isEmpty() && comments.isEmpty() &&
        errorItems.isEmpty()

    fun hasErrorItems() = errorItems.isNotEmpty()

    private fun hasLoadingItems() = loadingItems.isNotEmpty()

    fun setArticle(article: ArticleItem): List<Any> {
        articleItems = listOf(article)
        return buildItems()
    }

    fun setButton(button: NewsTextItem): List<Any> {
        buttonItems = listOf(button)
        return buildItems()
    }

    fun setComments(list: List<AdapterItem<*, CommentData>>): List<Any> {
        commentItems = list
        return buildItems()
    }

    fun appendComments(
        list: List<AdapterItem<*, CommentData>>,
        totalCommentCount: Int?
    ): List<Any> {
        comments = comments.plus(list)
        // A null total counts as 0, so hasMore turns false; e.g. 10 comments against a total of 25
        // leaves it true.
        hasMore = comments.count() < (totalCommentCount ?: 0)

        return buildItems()
    }

    /**
     * Button, sort item, groups and hasMore are kept.
     */
    fun reset(): List<Any> {
        articleItems = emptyList()
        myCommentItems = emptyList()
        commentItems = emptyList()
        comments = emptyList()
        loadingItems = emptyList()
        errorItems = emptyList()
        return buildItems()
    }

    fun blockUserComments(blockUserId: String, context: Context, listener: CommentLinkItem.CommentUserClickListener): List<Any> {
        comments = comments.map {
            // Only non-commentator entries of that user become a CommentLinkItem with the listener
            // set; other entries keep their identity.
            if ((it.data.userId == blockUserId) && !it.data.isCommentator) {
                CommentLinkItem(context, it.data, true, true).also { item ->
                    item.setListener(listener)
                }
            } else {
                it
            }
        }

        return buildItems()
    }

    fun setError(error: Error?): List<Any> {
        errorItems = if (error != null) listOf(ErrorItem(error)) else emptyList()
        return buildItems()
    }

    fun setLoading(isLoading: Boolean): List<Any> {
        loadingItems = if (isLoading) {
            listOf(FeedFooterItem())
        } else {
            emptyList()
        }

        return buildItems()
    }

    fun setMyComment(myComment: ShareCommentItem?): List<Any> {
        myCommentItems = myComment?.let { listOf(it) } ?: emptyList()
        return buildItems()
    }

    fun setCommentGroups(list: List<List<Any>>): List<Any> {
        commentGroups = list

        return buildItems()
    }

    fun setSortItem(sortItem: CommentSortItem): List<Any> {
        sortItems = listOf(sortItem)

        return buildItems()
    }

    fun markUserComments(ubBlockUserId: String, fragment: Fragment, listener: CommentItem.CommentActionListener, contentId: String?): List<Any> {
        comments = comments.map {
            if ((it.data.userId == ubBlockUserId) && !it.data.isCommentator) {
                // Looks up the stored reaction so the new ReplyCountItem carries it.
                val myReaction = thumbCache.getReactionType(it.data.commentId)
                ReplyCountItem(fragment, it.data, myReaction, contentId).also { item ->
                    item.setListener(listener)
                }
            } else {
                it
            }
        }

        return buildItems()
    }

    fun buildItems(): List<Any> {
        // Comments are split into chunks, each followed by one comment group
        val chunks = comments.chunked(rankingModuleInterval)
        // With interval 5, 12 comments and 2 groups, chunks are 5, 5 and 2; zip pairs only two,
        // giving chunk, spacer, group, spacer twice, and whatever stays unpaired is handled below.
        val commentItems = chunks
            .zip(commentGroups)
            .map { (commentsChunk, groupChunk) ->
                commentsChunk + listOf(SpacingSpec) + groupChunk +
                    listOf(SpacingSpec)
            }
            .flatten()

        // When chunks are at least as many as groups, the unpaired comment chunks follow flat.
        // E.g. 7 comments, 3 groups, hasMore false: chunks 5 and 2 pair with two groups and the
        // third group follows with no spacer, later ones with one; while hasMore is true they
        // wait.
        val groups = when {
            chunks.count() >= commentGroups.count() -> {
                chunks.drop(commentGroups.count()).flatten()
            }

            !hasMore -> {
                commentGroups.drop(chunks.count())
                    .mapIndexed { index, chunk ->
                        if (index > 0) {
                            listOf(SpacingSpec) + chunk
                        } else {
                            chunk
                        }
                    }
                    .flatten()
            }

            else -> emptyList<Any>()
        }

        // this.commentItems is the field; the bare name is the local built above. The loading
        // footer is dropped whenever an error is shown.
        return articleItems + buttonItems + sortItems + createDefaultItems() +
            myCommentItems + this.commentItems + commentItems + groups + errorItems +
            if (!hasErrorItems()) loadingItems else emptyList<FeedFooterItem>()
    }

    private fun createDefaultItems(): List<Any> {
        // The placeholder plus spacer appears only with no content, no error and no loading
        // footer.
        return if (isEmpty() && !hasLoadingItems() && !hasErrorItems()) {
            listOf(EmptyItem(), SpacingSpec)
        } else {
            emptyList<Any>()
        }
    }
}
