/*
 * Defines the row models for the newspaper list as a sealed hierarchy: four article cell shapes,
 * each built from a Newspaper.Article, plus the Footer and Divider markers. Each article cell
 * copies the article fields it needs through a secondary constructor and works out its display
 * flags once, during construction. Those derived vals sit outside the primary constructor, so
 * equals, hashCode and copy ignore them, and copy works them out again. Footer and Divider do not
 * extend ArticleCell, so lists that hold them are typed as Any.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.graphics.Typeface
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.Newspaper

sealed class ArticleCell {
    /**
     * Grid cell. isFirstCell is a var, so it can be changed after construction without rebuilding
     * the cell.
     */
    data class GridArticle(
        val topicId: String,
        val title: String,
        val url: String,
        val isDead: Boolean,
        val deepLinkServiceCode: String,
        val deepLinkId: String,
        val commentCount: Int,
        val thumbImage: ImageData,
        var isFirstCell: Boolean
    ) : ArticleCell() {
        /**
         * Maps the article id to topicId and passes every other field through unchanged.
         */
        constructor(item: Newspaper.Article, isFirstCell: Boolean) : this(
            item.id,
            item.title,
            item.url,
            item.isDead,
            item.deepLinkServiceCode,
            item.deepLinkId,
            item.commentCount,
            item.thumbImage,
            isFirstCell
        )

        /**
         * Example: commentCount 3 with isDead false gives true, while a dead article with 3
         * comments gives false.
         */
        val hasComments: Boolean = commentCount > 0 && !isDead
        val commentCountText: String = commentCount.toString()
        val isAlive: Boolean = !isDead
        /**
         * Dead articles use the regular weight and live articles use bold.
         */
        val typeface: Typeface = if (isDead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        /**
         * Unlike in HdArticle and TextArticle, a dead article here reports no thumbnail even when
         * its image URL is set.
         */
        val hasThumbnail: Boolean = !thumbImage.url.isNullOrEmpty() && !isDead
    }

    /**
     * Hero cell. It takes wideImage from the article instead of thumbImage.
     */
    data class HdArticle(
        val topicId: String,
        val title: String,
        val url: String,
        val isDead: Boolean,
        val deepLinkServiceCode: String,
        val deepLinkId: String,
        val commentCount: Int,
        val wideImage: ImageData
    ) : ArticleCell() {
        constructor(item: Newspaper.Article) : this(
            item.id,
            item.title,
            item.url,
            item.isDead,
            item.deepLinkServiceCode,
            item.deepLinkId,
            item.commentCount,
            item.wideImage
        )

        val hasComments: Boolean = commentCount > 0 && !isDead
        val commentCountText: String = commentCount.toString()
        /**
         * Depends only on the image URL, so a dead article can still show its wide image.
         */
        val hasThumbnail: Boolean = !wideImage.url.isNullOrEmpty()
        val isAlive: Boolean = !isDead
        val typeface: Typeface = if (isDead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
    }

    /**
     * Text row cell. isRead and isLastCell are vars that can change after construction.
     */
    data class TextArticle(
        val topicId: String,
        val title: String,
        val url: String,
        val isDead: Boolean,
        val deepLinkServiceCode: String,
        val deepLinkId: String,
        val commentCount: Int,
        val thumbImage: ImageData,
        var isRead: Boolean,
        var isLastCell: Boolean
    ) : ArticleCell() {
        constructor(item: Newspaper.Article, isRead: Boolean, isLastCell: Boolean) : this(
            item.id,
            item.title,
            item.url,
            item.isDead,
            item.deepLinkServiceCode,
            item.deepLinkId,
            item.commentCount,
            item.thumbImage,
            isRead,
            isLastCell
        )

        val hasComments: Boolean = commentCount > 0 && !isDead
        val commentCountText: String = commentCount.toString()
        /**
         * Reads the threshold integer resource through ContextUtils during construction. Unlike
         * hasComments, it ignores isDead; for example, with a threshold of 10, a count of exactly
         * 10 gives true.
         */
        val hasCommentThreshold: Boolean = commentCount >= ContextUtils.getIntegerById(R.integer.comment_threshold)
        val hasThumbnail: Boolean = !thumbImage.url.isNullOrEmpty()
        val isAlive: Boolean = !isDead
        val typeface: Typeface = if (isDead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
    }

    /**
     * Title-only cell, used in text-only mode. It carries no URL, comment count or image.
     */
    data class NoImageArticle(
        val topicId: String,
        val title: String,
        val isDead: Boolean,
        val deepLinkServiceCode: String,
        val deepLinkId: String,
        var isRead: Boolean,
        var isLastCell: Boolean
    ) : ArticleCell() {
        constructor(item: Newspaper.Article, isRead: Boolean, isLastCell: Boolean) : this(
            item.id,
            item.title,
            item.isDead,
            item.deepLinkServiceCode,
            item.deepLinkId,
            isRead,
            isLastCell
        )

        val isAlive: Boolean = !isDead
        val typeface: Typeface = if (isDead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
    }

    object Footer

    object Divider
}
