/*
 * Holds the display state of one search-result article row that has a thumbnail, built either from
 * raw values or from a CrossSearch.CommentArticle. The view flags are worked out once, at
 * construction: whether there are any comments, whether the count reaches a threshold taken from
 * an integer resource, whether there is a thumbnail, and which placeholder drawable to use. The
 * analytics section and link come from CrossSearchUlt.ARTICLE, and pos places the row. Equality
 * and hashing cover every constructor field, including the mutable isRead.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import app.context.getIntegerById
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.CrossSearch

class Article(
    @Suppress("StringLiteralDuplication")
    val id: String,
    val serviceCode: String,
    val subText: String,
    val title: String,
    val url: String,
    val thumbnailUrl: String,
    private val commentCount: Int,
    val hasVideo: Boolean,
    var isRead: Boolean,
    override val pos: ArticlePosition,
    val needDivider: Boolean,
    val needTopSpace: Boolean
) : IndexedItem {

    /**
     * hasVideo is derived from the item's videoId: an empty videoId gives false, so the row gets
     * the plain placeholder drawable.
     */
    constructor(item: CrossSearch.CommentArticle, pos: ArticlePosition, isRead: Boolean, needDivider: Boolean, needTopSpace: Boolean) :
        this(
            item.id,
            item.serviceCode,
            item.subText,
            item.title,
            item.url,
            item.thumbnailUrl,
            item.commentCount,
            item.videoId.isNotEmpty(),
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
     * The threshold is read from the comment_unit_high integer resource for each instance. With a
     * value of 100, a count of 100 qualifies and 99 does not.
     */
    val hasEnoughComments: Boolean = commentCount >= getIntegerById(R.integer.comment_unit_high)
    val hasThumbnail = thumbnailUrl.isNotEmpty()
    /**
     * Picks the video placeholder when hasVideo is true and the plain one otherwise, whether or
     * not a thumbnail URL is present.
     */
    val thumbnailResId =
        if (hasVideo) R.drawable.news_list_12_large_video_07 else R.drawable.news_list_12_large_07

    private val ult = CrossSearchUlt.ARTICLE

    override val sec = ult.sec

    override val slk = ult.slk

    /**
     * Compares only the constructor fields. The derived flags follow from them, so they are not
     * checked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Article) return false

        if (id != other.id) return false
        if (serviceCode != other.serviceCode) return false
        if (subText != other.subText) return false
        if (title != other.title) return false
        if (url != other.url) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (commentCount != other.commentCount) return false
        if (hasVideo != other.hasVideo) return false
        if (isRead != other.isRead) return false
        if (pos != other.pos) return false
        if (needDivider != other.needDivider) return false
        return needTopSpace == other.needTopSpace
    }

    /**
     * Uses the same fields as equals with the usual 31 multiplier, so equal rows hash alike.
     * Changing isRead changes the hash, which matters if the row is held in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + serviceCode.hashCode()
        result = 31 * result + subText.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + commentCount.hashCode()
        result = 31 * result + hasVideo.hashCode()
        result = 31 * result + isRead.hashCode()
        result = 31 * result + pos.hashCode()
        result = 31 * result + needDivider.hashCode()
        result = 31 * result + needTopSpace.hashCode()
        return result
    }

    @Suppress("MaxLineLength")
    override fun toString(): String {
        return "Article(id=$id, serviceCode=$serviceCode, subText=$subText, title=$title, url=$url, thumbnailUrl=$thumbnailUrl, commentCount=$commentCount, hasVideo=$hasVideo, isRead=$isRead, pos=$pos, needDivider=$needDivider, needTopSpace=$needTopSpace)"
    }
}
