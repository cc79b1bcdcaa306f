/*
 * Builds the timeline row models for related articles. The companion factory turns a
 * RelatedArticle, together with its position, read state and comment display setting, into one of
 * three sealed variants. Each variant copies the article fields it needs into its constructor
 * properties, wraps the position in ArticlePosition and fixes a section code. The id, service code
 * and URL stay private and leave an item only through toClickData. Date text and comment flags are
 * computed on each access from the stored update time and comment count.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import analytics.ArticlePosition
import analytics.IndexedItem
import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.RelatedArticle
import jp.co.weltalin.android.news.v2.domain.RelatedListItem
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import app.analytics.ual.UALParams

/**
 * 記事一覧のアイテム
 */
sealed class ArticleListItem : RelatedListItem {
    companion object {
        /**
         * The when branches are checked top to bottom, so the first match decides which single
         * variant is returned.
         */
        fun create(
            article: RelatedArticle,
            posValue: Int,
            showOnlyText: Boolean,
            isRead: Boolean,
            timelineDisplayComment: TimelineDisplayComment,
        ): ArticleListItem = when {
            // Text-only mode is tested first, so a wide article still becomes ArticleNoImage when
            // showOnlyText is true.
            showOnlyText -> ArticleNoImage(article, posValue, isRead, timelineDisplayComment)
            // Reached only when images are shown. Any article that is not wide falls through to
            // Article.
            article.isWideArticle -> ArticleWide(article, posValue, isRead, timelineDisplayComment)
            else -> Article(article, posValue, isRead, timelineDisplayComment)
        }
    }

    /**
     * The item's url is passed in as fallBackUrl. timelineDisplayComment is nullable here,
     * although every item holds a non-null one.
     */
    data class ClickData(
        val id: String,
        val serviceCode: String,
        val fallBackUrl: String,
        val slk: String,
        val pos: ArticlePosition,
        val timelineDisplayComment: TimelineDisplayComment?
    )

    /**
     * Image row. isRead is a var and can be changed in place; as a data class constructor property
     * it also takes part in equals and hashCode, so changing it changes equality with an earlier
     * copy.
     */
    data class Article(
        private val id: String,
        private val serviceCode: String,
        private val url: String,
        val title: String,
        val subText: String,
        val hasImage: Boolean,
        val image: ImageData,
        val hasVideo: Boolean,
        val durationLabel: String,
        val imageBackground: Int,
        val ualParams: UALParams,
        override val sec: String,
        override val slk: String,
        override val pos: ArticlePosition,
        var isRead: Boolean,
        private val updatedTime: String,
        val commentCount: Int,
        val timelineDisplayComment: TimelineDisplayComment,
    ) : ArticleListItem(), IndexedItem {
        /**
         * Maps a RelatedArticle onto the row: cpName becomes subText, contentIdType and contentId
         * form the UALParams, posValue is wrapped in ArticlePosition, and sec is fixed to
         * "tml_img".
         */
        constructor(
            article: RelatedArticle,
            posValue: Int,
            isRead: Boolean,
            timelineDisplayComment: TimelineDisplayComment
        ) : this(
            id = article.id,
            serviceCode = article.serviceCode,
            url = article.url,
            title = article.title,
            subText = article.cpName,
            hasImage = article.hasImage,
            image = article.image,
            hasVideo = article.hasVideo,
            durationLabel = article.durationLabel,
            imageBackground = article.imageBackground,
            ualParams = UALParams(
                type = article.contentIdType,
                id = article.contentId
            ),
            sec = "tml_img",
            slk = article.slk,
            pos = ArticlePosition(pos = posValue),
            isRead = isRead,
            updatedTime = article.updatedTime,
            commentCount = article.commentCount,
            timelineDisplayComment = timelineDisplayComment
        )

        /**
         * This is the only way the private id, serviceCode and url leave the item.
         */
        fun toClickData() = ClickData(id, serviceCode, url, slk, pos, timelineDisplayComment)
        /**
         * Reformatted from updatedTime on every read; the pattern gives month/day, the weekday
         * name in parentheses and 24-hour time.
         */
        val dateText: String get() = DateFormatUtils.dateFormat(updatedTime, "M/d(E) HH:mm")
        /**
         * True for any positive count, independent of the resource threshold used below.
         */
        val hasComments: Boolean get() = commentCount > 0
        /**
         * When called without an argument, the default threshold is read from an integer resource
         * on each call. The comparison is inclusive: with a threshold of 3, a count of 3 returns
         * true and 2 returns false.
         */
        fun hasCommentsAtLeast(threshold: Int = ContextUtils.getIntegerById(R.integer.comment_count_icon_min)): Boolean {
            return commentCount >= threshold
        }
    }

    /**
     * Same fields and mapping as Article, including the "tml_img" section code. Only the class
     * differs, and the factory picks it when isWideArticle is true.
     */
    data class ArticleWide(
        private val id: String,
        private val serviceCode: String,
        private val url: String,
        val title: String,
        val subText: String,
        val hasImage: Boolean,
        val image: ImageData,
        val hasVideo: Boolean,
        val durationLabel: String,
        val imageBackground: Int,
        val ualParams: UALParams,
        override val sec: String,
        override val slk: String,
        override val pos: ArticlePosition,
        var isRead: Boolean,
        private val updatedTime: String,
        val commentCount: Int,
        val timelineDisplayComment: TimelineDisplayComment,
    ) : ArticleListItem(), IndexedItem {
        /**
         * Same mapping as Article's secondary constructor, so a change to one needs the same
         * change here and in ArticleNoImage.
         */
        constructor(
            article: RelatedArticle,
            posValue: Int,
            isRead: Boolean,
            timelineDisplayComment: TimelineDisplayComment
        ) : this(
            id = article.id,
            serviceCode = article.serviceCode,
            url = article.url,
            title = article.title,
            subText = article.cpName,
            hasImage = article.hasImage,
            image = article.image,
            hasVideo = article.hasVideo,
            durationLabel = article.durationLabel,
            imageBackground = article.imageBackground,
            ualParams = UALParams(
                type = article.contentIdType,
                id = article.contentId
            ),
            sec = "tml_img",
            slk = article.slk,
            pos = ArticlePosition(pos = posValue),
            isRead = isRead,
            updatedTime = article.updatedTime,
            commentCount = article.commentCount,
            timelineDisplayComment = timelineDisplayComment
        )

        /**
         * Packs the same ClickData fields as Article.
         */
        fun toClickData() = ClickData(id, serviceCode, url, slk, pos, timelineDisplayComment)
        val dateText: String get() = DateFormatUtils.dateFormat(updatedTime, "M/d(E) HH:mm")
        val hasComments: Boolean get() = commentCount > 0
        /**
         * Same inclusive, resource-default comparison as in Article.
         */
        fun hasCommentsAtLeast(threshold: Int = ContextUtils.getIntegerById(R.integer.comment_count_icon_min)): Boolean {
            return commentCount >= threshold
        }
    }

    /**
     * Text-only row: it has no image, video, duration or background properties, so none of those
     * article fields are read.
     */
    data class ArticleNoImage(
        private val id: String,
        private val serviceCode: String,
        private val url: String,
        val title: String,
        val subText: String,
        val ualParams: UALParams,
        override val sec: String,
        override val slk: String,
        override val pos: ArticlePosition,
        var isRead: Boolean,
        private val updatedTime: String,
        val commentCount: Int,
        val timelineDisplayComment: TimelineDisplayComment,
    ) : ArticleListItem(), IndexedItem {
        /**
         * Same mapping as the image variants without the media fields, and with sec set to
         * "tml_ttl" instead of "tml_img".
         */
        constructor(
            article: RelatedArticle,
            posValue: Int,
            isRead: Boolean,
            timelineDisplayComment: TimelineDisplayComment
        ) : this(
            id = article.id,
            serviceCode = article.serviceCode,
            url = article.url,
            title = article.title,
            subText = article.cpName,
            ualParams = UALParams(
                type = article.contentIdType,
                id = article.contentId
            ),
            sec = "tml_ttl",
            slk = article.slk,
            pos = ArticlePosition(pos = posValue),
            isRead = isRead,
            updatedTime = article.updatedTime,
            commentCount = article.commentCount,
            timelineDisplayComment = timelineDisplayComment
        )

        fun toClickData() = ClickData(id, serviceCode, url, slk, pos, timelineDisplayComment)
        /**
         * Uses the same date pattern as the image variants, so all rows show their time in one
         * format.
         */
        val dateText: String get() = DateFormatUtils.dateFormat(updatedTime, "M/d(E) HH:mm")
        val hasComments: Boolean get() = commentCount > 0
        /**
         * Same inclusive threshold check, with the default read from the resource on each call.
         */
        fun hasCommentsAtLeast(threshold: Int = ContextUtils.getIntegerById(R.integer.comment_count_icon_min)): Boolean {
            return commentCount >= threshold
        }
    }
}
