/*
 * Defines the common shape of a timeline entry (position, view type, remote config data and custom
 * params) and the article content model that Gson fills from JSON or that is built from a
 * TopTimeline.Article. The companion's from() turns each TimelineDto.EntryDto into a concrete
 * Timeline, choosing it from the parsed view type, the text-only setting and the comment
 * visibility setting. The companion's hasTopSpace and useInsetDivider compare neighbouring list
 * items by runtime class to decide spacing and divider style. The text-only flag overrides every
 * other choice in all three functions.
 */
package jp.co.weltalin.android.news.v2.domain

import app.analytics.ual.UALParams
import app.notification.settings.CommentVisibilityStore
import app.notification.settings.showOnlyText
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.app.view.EmptyStateSpec
import jp.co.weltalin.android.news.v2.app.view.PlaceholderItem
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.TimelineAd.ImageAd
import jp.co.weltalin.android.news.v2.domain.TimelineAd.InfeedAd
import jp.co.weltalin.android.news.v2.domain.TimelineAd.InfeedAdType2
import jp.co.weltalin.android.news.v2.domain.TimelineAd.VideoInfeedAd
import jp.co.weltalin.android.news.v2.repository.timeline.TimelineDto
import app.context.CommentItem
import calvotro.ControlData

/**
 * Timeline information and contents.
 */
interface Timeline {

    /**
     * position in timeline.
     */
    val index: Int

    /**
     * Parsed from the entry's view type string; from() below uses it to pick the concrete item
     * class.
     */
    val viewType: Type

    val slk: String

    /**
     * data for remote config.
     */
    val remoteConfigData: ControlData?

    val customParams: HashMap<String, String>

    /**
     * Type of [Timeline].
     */
    enum class Type(val value: String) {
        UNKNOWN("unknown"),
        EMPTY("empty"),
        ARTICLE("article"),
        ARTICLE_WIDE("article_wide"),
        COMMENT_AUTHOR("article_comment_author"),
        COMMENT_USER("article_comment_user"),
        AD("ad"),
        BANNER("banner"),
        ORIGINAL_CONTENT_LIST("originalContentList"),
        HIDDEN("hidden"),
        ARTICLE_REACTION("article_reaction");

        companion object {

            /**
             * Type enum from string.
             */
            fun from(string: String): Type {
                // Matching is exact and case sensitive, so "Article" gives UNKNOWN. "hidden",
                // "article_reaction" and "unknown" have no branch and also fall to UNKNOWN, which
                // means HIDDEN and ARTICLE_REACTION are never returned here.
                return when (string) {
                    ARTICLE.value -> ARTICLE
                    ARTICLE_WIDE.value -> ARTICLE_WIDE
                    COMMENT_AUTHOR.value -> COMMENT_AUTHOR
                    COMMENT_USER.value -> COMMENT_USER
                    AD.value -> AD
                    BANNER.value -> BANNER
                    ORIGINAL_CONTENT_LIST.value -> ORIGINAL_CONTENT_LIST
                    EMPTY.value -> EMPTY
                    else -> UNKNOWN
                }
            }
        }
    }

    data class Miffy(
        val experimentId: String?,
        val bucketId: String?
    )

    /**
     * Contents data of [Timeline].
     */
    data class Contents(
        val articleId: String? = null,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val headline: String? = null,
        val mediaId: String? = null,
        val credit: String? = null,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val mediaName: String? = null,
        @SerializedName("images") private val imageList: List<Image> = listOf(Image()),
        val newsLink: String? = null,
        val thumb: ImageData? = ImageData(),
        val video: Video? = Video("", null),
        val comment: Comment? = Comment(count = 0),
        val deepLink: DeepLink? = DeepLink("", ""),
        @SerializedName("uri") val appLink: String? = "",
        val ult: Ult? = Ult(slk = ""),

        val contentId: String? = null,
        val hasMenu: Boolean = false,
        private val contentIdType: String? = null,
        private val mtestId: String? = null,
        val hasComment: Boolean = false
    ) {
        /**
         * Built on first access and then reused. Null content id, id type or mtestId become empty
         * strings. Declared in the class body, so it is not part of the data class equals or copy.
         */
        val ualParams: UALParams by lazy {
            UALParams(
                type = contentIdType.orEmpty(),
                id = contentId.orEmpty(),
                mTestId = mtestId.orEmpty(),
            )
        }

        /**
         * One image slot of an article. Thumb, wide thumb and video stay private and are read
         * through the has and get methods, which turn missing values into empty defaults.
         */
        data class Image(
            private val thumb: ImageData? = null,
            private val thumbWide: ImageData? = null,
            private val video: Video? = Video("", null)
        ) {
            /**
             * False when thumb is null, its url is null or its url is empty. hasThumbWide applies
             * the same test to thumbWide.
             */
            fun hasThumb() = thumb?.url?.isNotEmpty() ?: false
            fun hasThumbWide() = thumbWide?.url?.isNotEmpty() ?: false
            /**
             * False when video is null or its duration is null. Because
             * Video.fromTopTimelineArticle maps a duration of 0 to null, a zero-length video
             * counts as having no duration.
             */
            fun hasDuration() = video?.duration != null

            /**
             * thumb image data.
             */
            fun getThumb(): ImageData {
                // Returns a new empty ImageData instead of null, so callers need no null check.
                // getThumbWide does the same.
                return thumb ?: ImageData()
            }

            /**
             * thumb wide image data.
             */
            fun getThumbWide(): ImageData {
                return thumbWide ?: ImageData()
            }


            /**
             * duration in seconds.
             */
            fun getDuration(): Int {
                // 0 when there is no video or no duration, so 0 here cannot be told apart from a
                // missing duration.
                return video?.duration ?: 0
            }

            companion object {
                /**
                 * Generate instance from [TopTimeline.Article].
                 */
                fun fromTopTimelineArticle(article: TopTimeline.Article): Image {
                    // This one ImageData object is passed as both thumb and thumbWide, so hasThumb
                    // and hasThumbWide give the same answer.
                    val thumb = ImageData().apply {
                        url = article.thumbnailUrl
                        width = article.thumbnailWidth
                        height = article.thumbnailHeight
                    }
                    return Image(
                        thumb = thumb,
                        thumbWide = thumb,
                        video = Video.fromTopTimelineArticle(article)
                    )
                }
            }
        }

        data class Video(
            val contentId: String? = null,
            val duration: Int?
        ) {
            companion object {
                /**
                 * Generate instance from [TopTimeline.Article].
                 */
                fun fromTopTimelineArticle(article: TopTimeline.Article): Video {
                    // For example, a videoDuration of 90 stays 90, while 0 becomes null and makes
                    // hasDuration false.
                    return Video(
                        contentId = article.videoId,
                        duration = if (article.videoDuration == 0) null else article.videoDuration,
                    )
                }
            }
        }

        data class DeepLink(
            val serviceCode: String? = null,
            val id: String? = null
        )

        data class Comment(
            val count: Int? = null,
            val text: String? = null,
            val profileImageUrl: String? = null,
            val name: String? = null,
            val commentatorTitle: String? = null
        )

        data class Ult(
            val slk: String? = null,
            val customParams: HashMap<String, String> = hashMapOf()
        )

        /**
         * With the constructor default the list holds one empty Image, so this is true even though
         * that Image's hasThumb is false. It is false only when an empty list is passed in.
         */
        fun hasImage(): Boolean = imageList.isNotEmpty()
        /**
         * Only the first image is used. An empty list gives a blank Image, never an exception.
         */
        fun getImage(): Image = if (imageList.isEmpty()) Image() else imageList[0]

        companion object {
            /**
             * Generate instance from [TopTimeline.Article].
             */
            fun fromTopTimelineArticle(article: TopTimeline.Article): Contents {
                // Fields not set here keep their defaults: credit and mtestId are null, ult has an
                // empty slk and hasMenu and hasComment are false. The thumbnail is copied both
                // into the first Image and into thumb, and the article url serves as both newsLink
                // and appLink.
                return Contents(
                    articleId = article.id,
                    headline = article.title,
                    mediaId = article.cpId,
                    mediaName = article.cpName,
                    imageList = listOf(Image.fromTopTimelineArticle(article)),
                    newsLink = article.url,
                    thumb = ImageData().apply {
                        url = article.thumbnailUrl
                        width = article.thumbnailWidth
                        height = article.thumbnailHeight
                    },
                    video = Video.fromTopTimelineArticle(article),
                    comment = Comment(count = article.commentCount, text = null),
                    deepLink = DeepLink(serviceCode = article.serviceCode),
                    appLink = article.url,
                    contentId = article.contentId,
                    contentIdType = article.contentIdType
                )
            }
        }
    }

    companion object {

        /**
         * Create Timeline instance.
         * Set index to 1 or more.
         */
        internal fun from(
            entry: TimelineDto.EntryDto,
            index: Int,
            showOnlyText: Boolean = showOnlyText(),
            showComment: Boolean = CommentVisibilityStore().isVisible,
        ): Timeline {
            // The check runs before the entry is read, so 0 or a negative index throws even for
            // entries that would become TimelineEmptyItem. When they are not passed in, the two
            // flag defaults are worked out again on each call, and a new CommentVisibilityStore is
            // created each time.
            if (index <= 0) {
                throw IllegalArgumentException("index must be 1 or more")
            }
            // showOnlyText is checked first in every branch that tests it. For example,
            // COMMENT_USER with showOnlyText false and showComment false falls back to
            // TimelineArticleNormal, and with showOnlyText true it is TimelineArticleNoImage
            // whatever showComment is.
            return when (Type.from(entry.viewType)) {
                Type.ARTICLE -> {
                    if (showOnlyText) {
                        TimelineArticleNoImage(entry.contents, index)
                    } else {
                        TimelineArticleNormal(entry.contents, index)
                    }
                }
                Type.ARTICLE_WIDE -> {
                    if (showOnlyText) {
                        TimelineArticleNoImage(entry.contents, index)
                    } else {
                        TimelineArticleWide(entry.contents, index)
                    }
                }
                Type.COMMENT_AUTHOR -> {
                    if (showOnlyText) {
                        TimelineArticleNoImage(entry.contents, index)
                    } else if (showComment) {
                        CommentItem.AuthorItem(entry.contents, index)
                    } else {
                        TimelineArticleNormal(entry.contents, index)
                    }
                }
                Type.COMMENT_USER -> {
                    if (showOnlyText) {
                        TimelineArticleNoImage(entry.contents, index)
                    } else if (showComment) {
                        CommentItem.UserItem(entry.contents, index)
                    } else {
                        TimelineArticleNormal(entry.contents, index)
                    }
                }
                // In text-only mode a banner is shown as a list link item instead of an image
                // banner.
                Type.BANNER -> {
                    if (showOnlyText) {
                        TimelineFeatureListLinkItem(entry.contents, index)
                    } else {
                        TimelineBannerItem(entry.contents, index)
                    }
                }
                // Only the index is kept. The entry's contents are not passed to the ad container.
                Type.AD -> TimelineAdContainer(index)
                // Currently no process
                Type.UNKNOWN,
                Type.EMPTY,
                Type.ORIGINAL_CONTENT_LIST,
                Type.HIDDEN,
                Type.ARTICLE_REACTION -> TimelineEmptyItem(index)
            }
        }

        /**
         * Always true in text-only mode when a previous item exists.
         */
        fun hasTopSpace(current: Any, prev: Any?, showOnlyText: Boolean = showOnlyText()): Boolean {
            // A first item (prev null) never gets top space. Otherwise only TimelineArticleNormal
            // can get it: after a TimelineArticleWide it returns true, after another
            // TimelineArticleNormal it returns false.
            return if (prev == null) {
                false
            } else if (showOnlyText) {
                true
            } else {
                current is TimelineArticleNormal && (prev is SpacingSpec ||
                    prev is TimelineArticleWide ||
                    prev is InfeedAdType2 ||
                    prev is ImageAd ||
                    prev is VideoInfeedAd ||
                    prev is CommentItem ||
                    prev is PlaceholderItem ||
                    prev is EmptyStateSpec)
            }
        }

        /**
         * Always false in text-only mode.
         */
        fun useInsetDivider(current: Any, next: Any?, showOnlyText: Boolean = showOnlyText()): Boolean {
            // A last item (next null) never uses the inset divider. Outside text-only mode, a
            // TimelineArticleNormal followed by another TimelineArticleNormal returns true, while
            // one followed by a TimelineArticleWide returns false.
            return if (next == null) {
                false
            } else if (showOnlyText) {
                false
            } else {
                (current is TimelineArticleNormal || current is InfeedAd) &&
                    (next is TimelineArticleNormal ||
                        next is CommentItem.AuthorItem ||
                        next is CommentItem.UserItem ||
                        next is InfeedAd)
            }
        }
    }
}
