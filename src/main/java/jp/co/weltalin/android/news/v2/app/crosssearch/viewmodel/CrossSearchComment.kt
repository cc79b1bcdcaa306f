/*
 * Holds one cross-search comment as a mutable view item. It is built from a CrossSearch.Comment
 * and a position, and keeps empathy, insight and negative counts that the add and remove methods
 * change in place. The count text getters format those counts through CountFormatter. Six prebuilt
 * vote and undo objects, each copied from one template reaction, carry the comment's ids with
 * their own CrossSearchUlt and pos. The item's own sec and slk come from COMMENT_USER, and a long
 * text is shortened once at creation.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import analytics.ItemListProvider
import app.text2.CountFormatter
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.v2.domain.CrossSearch
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

data class CrossSearchComment(
    val articleId: String,
    val serviceCode: String,
    val contentId: String,
    val id: String,
    val text: String,
    val profileUrl: String,
    val profileImageUrl: String,
    private val name: String,
    val replyCount: String,
    private var empathyCount: Int,
    private var insightCount: Int,
    private var negativeCount: Int,
    override val pos: ArticlePosition
) : ItemListProvider, IndexedItem {

    /**
     * This is not a constructor property, so it stays out of equals, hashCode and copy; markSplit
     * is its only writer.
     */
    private var splitDone = false

    private val ult = CrossSearchUlt.COMMENT_USER
    override val sec = ult.sec
    override val slk = ult.slk
    override val items = CrossSearchUlt.getUserItems(pos)

    /**
     * Template reaction: id is this comment's id and contentId takes contentId. Each vote and undo
     * below copies it, changing only state and isUndo.
     */
    private val reaction = CommentReaction(
        id = id,
        state = CommentReaction.State.EMPATHY,
        contentId = contentId,
        isUndo = false
    )

    /**
     * These initializers must stay below reaction, because Kotlin initializes properties in
     * declaration order and would otherwise read it before it is set.
     */
    val empathyVote = VoteReaction(reaction.copy(isUndo = false), CrossSearchUlt.USER_EMPATHY, pos)
    val empathyUndo = UndoReaction(reaction.copy(isUndo = true), CrossSearchUlt.USER_EMPATHY_CANCEL, pos)
    val insightVote = VoteReaction(reaction.copy(state = CommentReaction.State.INSIGHT, isUndo = false), CrossSearchUlt.USER_INSIGHT, pos)
    val insightUndo = UndoReaction(reaction.copy(state = CommentReaction.State.INSIGHT, isUndo = true), CrossSearchUlt.USER_INSIGHT_CANCEL, pos)
    val negativeVote = VoteReaction(reaction.copy(state = CommentReaction.State.NEGATIVE, isUndo = false), CrossSearchUlt.USER_NEGATIVE, pos)
    val negativeUndo = UndoReaction(reaction.copy(state = CommentReaction.State.NEGATIVE, isUndo = true), CrossSearchUlt.USER_NEGATIVE_CANCEL, pos)

    // Evaluated once when the item is created.
    private val needsSplit: Boolean = text.length > 75 && !splitDone

    /**
     * Texts longer than 75 characters go through splitString with 55, so a 76-character text is
     * split and a 75-character one is shown as is. markSplit changes neither this value nor
     * isSplitNeeded.
     */
    val displayText: String = if (needsSplit) NewsTextUtil.splitString(text, 55) else text

    /** The holder's names for id and text. */
    val commentId: String get() = id
    val commentText: String get() = text

    val isSplit: Boolean
        get() = splitDone

    val isSplitNeeded: Boolean
        get() = needsSplit

    /**
     * Each count text is formatted again on every read, so it reflects the latest add or remove
     * call.
     */
    val empathyCountText: String
        get() = CountFormatter.formatCount(empathyCount)

    val insightCountText: String
        get() = CountFormatter.formatCount(insightCount)

    val negativeCountText: String
        get() = CountFormatter.formatCount(negativeCount)

    /**
     * Copies the domain comment field by field; replyCount is the only value turned into a String
     * here.
     */
    constructor(item: CrossSearch.Comment, pos: ArticlePosition) : this(
        item.articleId,
        item.serviceCode,
        item.contentId,
        item.id,
        item.text,
        item.profileUrl,
        item.profileImageUrl,
        item.name,
        item.replyCount.toString(),
        item.empathyCount,
        item.insightCount,
        item.negativeCount,
        pos
    )

    fun markSplit() {
        splitDone = true
    }

    /**
     * The counts are data-class constructor properties, so each add or remove also changes what
     * equals and hashCode return.
     */
    fun addEmpathy() {
        ++empathyCount
    }

    fun addInsight() {
        ++insightCount
    }

    fun addNegative() {
        ++negativeCount
    }

    /**
     * Decrements stop at zero, so removing from a count of 0 leaves 0.
     */
    fun removeEmpathy() {
        if (empathyCount > 0) --empathyCount
    }

    fun removeInsight() {
        if (insightCount > 0) --insightCount
    }

    fun removeNegative() {
        if (negativeCount > 0) --negativeCount
    }

    /**
     * Lists every constructor property, name included, but not the split state.
     */
    override fun toString(): String =
        "Comment(articleId=$articleId, serviceCode=$serviceCode, contentId=$contentId, id=$id, text=$text" +
            ", profileUrl=$profileUrl, profileImageUrl=$profileImageUrl, name=$name, replyCount=$replyCount" +
            ", empathyCount=$empathyCount, insightCount=$insightCount, negativeCount=$negativeCount, pos=$pos)"
}
