/*
 * Holds the display and analytics state of one comment in cross-search results, built from a
 * CrossSearch.Comment or from raw values. The commentator type picks one of three analytics sets:
 * professional, celebrity, or author for any other type. That choice drives the section and link
 * values, the provided item list and the helpful-vote reaction. Long texts are shortened once, at
 * construction. Equality ignores the expansion state and the derived reaction objects.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import analytics.ItemListProvider
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.CrossSearch
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

class AuthorComment(
    val articleId: String,
    val serviceCode: String,
    val contentId: String,
    @Suppress("StringLiteralDuplication")
    val id: String,
    val text: String,
    val profileUrl: String,
    val profileImageUrl: String,
    val commentatorType: CommentatorType,
    val commentatorTitle: String,
    val wasHelpfulCount: String,
    val countUpHelpfulCount: String,
    val commentatorName: String,
    override val pos: ArticlePosition
) : ItemListProvider, IndexedItem {
    /**
     * The helpful count and that count plus one are both stored as text: a thumbsUpCount of 4
     * gives "4" and "5".
     */
    constructor(item: CrossSearch.Comment, pos: ArticlePosition) : this(
        item.articleId,
        item.serviceCode,
        item.contentId,
        item.id,
        item.text,
        item.profileUrl,
        item.profileImageUrl,
        item.commentatorType,
        item.commentatorTitle,
        item.thumbsUpCount.toString(),
        (item.thumbsUpCount + 1).toString(),
        item.name,
        pos
    )

    /** The holder's name for id. */
    val commentId: String get() = id

    /**
     * PROFESSIONAL and CELEBRITY map to their own analytics values. Any other commentator type
     * falls back to the author values.
     */
    private val ult = when (this.commentatorType) {
        CommentatorType.PROFESSIONAL -> CrossSearchUlt.COMMENT_PROFESSIONAL
        CommentatorType.CELEBRITY -> CrossSearchUlt.COMMENT_CELEBRITY
        else -> CrossSearchUlt.COMMENT_AUTHOR
    }

    override val sec = ult.sec

    override val slk = ult.slk

    /**
     * Uses the same three-way split as ult, building the item list from this comment's position.
     */
    override val items = when (this.commentatorType) {
        CommentatorType.PROFESSIONAL -> CrossSearchUlt.getProfessionalItems(pos)
        CommentatorType.CELEBRITY -> CrossSearchUlt.getCelebrityItems(pos)
        else -> CrossSearchUlt.getAuthorItems(pos)
    }

    /**
     * The reaction is keyed by this comment's id and contentId and starts in the EMPATHY state.
     */
    private val reaction =
        CommentReaction(id, CommentReaction.State.EMPATHY, this.contentId, false, true)
    /**
     * Wraps the reaction with the helpful analytics value that matches the commentator type,
     * together with the position.
     */
    val helpful = when (this.commentatorType) {
        CommentatorType.PROFESSIONAL -> VoteReaction(reaction, CrossSearchUlt.PROFESSIONAL_HELPFUL, pos)
        CommentatorType.CELEBRITY -> VoteReaction(reaction, CrossSearchUlt.CELEBRITY_HELPFUL, pos)
        else -> VoteReaction(reaction, CrossSearchUlt.AUTHOR_HELPFUL, pos)
    }

    /**
     * Starts false and is only set by expand().
     */
    private var expanded = false
    val isExpanded get() = expanded

    // Fixed when the item is created: long texts are shown shortened.
    val isSplit = text.length > 75 && !expanded
    /**
     * isSplit is computed while expanded is still false, so it depends only on length. A
     * 76-character text is split with splitString(text, 55), while a 75-character text is shown
     * whole.
     */
    val displayText: String = if (isSplit) NewsTextUtil.splitString(text, 55) else text

    /**
     * Only flips the flag read by isExpanded. isSplit and displayText keep their values, so
     * callers must check isExpanded to show the full text.
     */
    fun expand() {
        expanded = true
    }

    /**
     * Compares constructor fields only, so two instances that differ only in expansion state are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorComment) return false

        if (articleId != other.articleId) return false
        if (serviceCode != other.serviceCode) return false
        if (contentId != other.contentId) return false
        if (id != other.id) return false
        if (text != other.text) return false
        if (profileUrl != other.profileUrl) return false
        if (profileImageUrl != other.profileImageUrl) return false
        if (commentatorType != other.commentatorType) return false
        if (commentatorTitle != other.commentatorTitle) return false
        if (wasHelpfulCount != other.wasHelpfulCount) return false
        if (countUpHelpfulCount != other.countUpHelpfulCount) return false
        if (commentatorName != other.commentatorName) return false
        return pos == other.pos
    }

    /**
     * Hashes the same fields as equals, so expanding a comment does not change its hash.
     */
    override fun hashCode(): Int {
        var result = articleId.hashCode()
        result = 31 * result + serviceCode.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + profileUrl.hashCode()
        result = 31 * result + profileImageUrl.hashCode()
        result = 31 * result + commentatorType.hashCode()
        result = 31 * result + commentatorTitle.hashCode()
        result = 31 * result + wasHelpfulCount.hashCode()
        result = 31 * result + countUpHelpfulCount.hashCode()
        result = 31 * result + commentatorName.hashCode()
        result = 31 * result + pos.hashCode()
        return result
    }

    @Suppress("MaxLineLength")
    override fun toString(): String {
        return "AuthorComment(articleId=$articleId, serviceCode=$serviceCode, contentId=$contentId, id=$id, text=$text, profileUrl=$profileUrl, profileImageUrl=$profileImageUrl, commentatorType=$commentatorType, commentatorTitle=$commentatorTitle, wasHelpfulCount=$wasHelpfulCount, countUpHelpfulCount=$countUpHelpfulCount, commentatorName=$commentatorName, pos=$pos)"
    }
}
