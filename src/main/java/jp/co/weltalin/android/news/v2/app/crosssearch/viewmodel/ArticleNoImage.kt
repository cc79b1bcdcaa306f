/*
 * Holds the display state of one search-result article row with no thumbnail, built from raw
 * values or from a CrossSearch.CommentArticle. It works out the same comment flags as Article: any
 * comments at all, and whether the count reaches the comment_unit_high resource threshold. The
 * video and thumbnail fields of the item are dropped. Analytics values come from
 * CrossSearchUlt.ARTICLE, and pos places the row. Equality and hashing cover every constructor
 * field, including the mutable isRead.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import app.context.getIntegerById
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.CrossSearch

class ArticleNoImage(
    @Suppress("StringLiteralDuplication")
    val id: String,
    val serviceCode: String,
    val subText: String,
    val title: String,
    val url: String,
    private val commentCount: Int,
    var isRead: Boolean,
    override val pos: ArticlePosition,
    val needDivider: Boolean,
    val needTopSpace: Boolean
) : IndexedItem {

    /**
     * Takes the same arguments as Article's constructor but leaves out the item's thumbnailUrl and
     * videoId.
     */
    constructor(item: CrossSearch.CommentArticle, pos: ArticlePosition, isRead: Boolean, needDivider: Boolean, needTopSpace: Boolean) :
        this(
            item.id,
            item.serviceCode,
            item.subText,
            item.title,
            item.url,
            item.commentCount,
            isRead,
            pos,
            needDivider,
            needTopSpace
        )

    @Suppress("MagicNumber")
    val hasComments = commentCount > 0
    @Suppress("MagicNumber")
    val commentCountText = commentCount.toString()

    /**
     * A count equal to the resource value counts as enough. With 50, a count of 50 gives true and
     * 49 gives false.
     */
    val hasEnoughComments: Boolean = commentCount >= getIntegerById(R.integer.comment_unit_high)

    private val ult = CrossSearchUlt.ARTICLE

    override val sec = ult.sec

    override val slk = ult.slk

    /**
     * Checks only constructor fields. hasComments, commentCountText and hasEnoughComments follow
     * from commentCount.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleNoImage) return false

        if (id != other.id) return false
        if (serviceCode != other.serviceCode) return false
        if (subText != other.subText) return false
        if (title != other.title) return false
        if (url != other.url) return false
        if (commentCount != other.commentCount) return false
        if (isRead != other.isRead) return false
        if (pos != other.pos) return false
        if (needDivider != other.needDivider) return false
        return needTopSpace == other.needTopSpace
    }

    /**
     * Combines the same fields as equals in the same order, so equal rows hash alike. The hash
     * changes whenever isRead is changed.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + serviceCode.hashCode()
        result = 31 * result + subText.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + commentCount.hashCode()
        result = 31 * result + isRead.hashCode()
        result = 31 * result + pos.hashCode()
        result = 31 * result + needDivider.hashCode()
        result = 31 * result + needTopSpace.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticleNoImage(id=$id, serviceCode=$serviceCode, subText=$subText, title=$title, url=$url, commentCount=$commentCount, isRead=$isRead, pos=$pos, needDivider=$needDivider, needTopSpace=$needTopSpace)"
    }
}
