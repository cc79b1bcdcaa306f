/*
 * Turns a fetched top timeline into the typed rows the list shows, dropping disliked content and
 * numbering the rest after the rows already loaded. Article variants become contents copied from
 * the article with tracking parameters attached. They are then wrapped in a row type chosen by the
 * text-only setting and, for comment articles, by comment visibility and comment text. Banners,
 * original-content groups and ad placeholders get their own row types. Any other content becomes
 * an empty row, so numbering stays continuous.
 */
package jp.co.weltalin.android.news.v2.app.top

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNoImage
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNormal
import jp.co.weltalin.android.news.v2.domain.TimelineArticleWide
import jp.co.weltalin.android.news.v2.domain.TimelineBannerItem
import jp.co.weltalin.android.news.v2.domain.TimelineEmptyItem
import jp.co.weltalin.android.news.v2.domain.TimelineFeatureListLinkItem
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContentsItem
import jp.co.weltalin.android.news.v2.domain.TimelineAdContainer
import jp.co.weltalin.android.news.v2.domain.TopTimeline
import jp.co.weltalin.android.news.v2.domain.Timeline
import app.notification.settings.CommentVisibilityStore
import app.notification.settings.showOnlyText
import app.context.CommentItem
import calvotro.ControlData

/**
 * 記事一覧のドメインリストに変換する
 */
object TopTimelineMapper {
    /**
     * listSize only offsets each new row's index, and remoteConfigData is passed unchanged to
     * every row.
     */
    fun toTimelineItems(
        topTimeline: TopTimeline,
        listSize: Int,
        dislikeIds: List<String>,
        remoteConfigData: ControlData?,
    ): List<Timeline> {
        // Both display settings are read once per call, so every row in one batch uses the same
        // mode even if a setting changes partway through.
        val isTextOnly = showOnlyText()
        val isVisibleComments = CommentVisibilityStore().isVisible
        // Filtering runs before mapIndexed, so ids stay contiguous over kept items. With listSize
        // 20 and the second of three contents disliked, the other two get ids 21 and 22.
        return topTimeline.contents.filterNot { content -> dislikeIds.contains(content.contentId) }
            .mapIndexed { index, content ->
                val id = listSize + index + 1
                when (content) {
                    is TopTimeline.TimelineContent.ArticleNormal -> {
                        // hasComment is forced true, and the three tracking params have the same
                        // shape in every article variant. Only slk differs, here art.
                        Timeline.Contents.fromTopTimelineArticle(content.article).copy(
                            hasComment = true,
                            ult = Timeline.Contents.Ult(
                                slk = "art",
                                customParams = hashMapOf(
                                    "shcid" to content.article.contentId,
                                    "mtestid" to topTimeline.log.mTestId,
                                    "is_psld" to topTimeline.isPersonalized.toString()
                                )
                            ),
                            mtestId = topTimeline.log.mTestId
                        ).run {
                            // Text-only mode collapses normal, wide and comment articles to the
                            // same no-image row, keeping the same contents and id.
                            if (isTextOnly) {
                                TimelineArticleNoImage(this, id, remoteConfigData)
                            } else {
                                TimelineArticleNormal(contents = this, index = id, remoteConfigData = remoteConfigData)
                            }
                        }
                    }
                    is TopTimeline.TimelineContent.ArticleWide -> {
                        // Same as the normal branch, except for slk art_wide and the wide row type
                        // when images are shown.
                        Timeline.Contents.fromTopTimelineArticle(content.article).copy(
                            hasComment = true,
                            ult = Timeline.Contents.Ult(
                                slk = "art_wide",
                                customParams = hashMapOf(
                                    "shcid" to content.article.contentId,
                                    "mtestid" to topTimeline.log.mTestId,
                                    "is_psld" to topTimeline.isPersonalized.toString()
                                )
                            ),
                            mtestId = topTimeline.log.mTestId
                        ).run {
                            if (isTextOnly) {
                                TimelineArticleNoImage(this, id, remoteConfigData)
                            } else {
                                TimelineArticleWide(contents = this, index = id, remoteConfigData = remoteConfigData)
                            }
                        }
                    }
                    is TopTimeline.TimelineContent.UserCommentArticle -> {
                        // User comment fields are copied into Comment so the row can show the
                        // commenter's text, name and avatar along with the article's comment
                        // count.
                        Timeline.Contents.fromTopTimelineArticle(content.article).copy(
                            comment = Timeline.Contents.Comment(
                                count = content.article.commentCount,
                                text = content.commentText,
                                profileImageUrl = content.commentProfileImageUrl,
                                name = content.commentName
                            ),
                            ult = Timeline.Contents.Ult(
                                slk = "cmt_user",
                                customParams = hashMapOf(
                                    "shcid" to content.article.contentId,
                                    "mtestid" to topTimeline.log.mTestId,
                                    "is_psld" to topTimeline.isPersonalized.toString()
                                )
                            ),
                            hasComment = true,
                            mtestId = topTimeline.log.mTestId
                        ).run {
                            if (isTextOnly) {
                                // The row still receives the full contents, including the comment,
                                // even though it is a no-image row.
                                TimelineArticleNoImage(copy(hasComment = true), id, remoteConfigData)
                            } else {
                                // A comment row needs both the visibility setting on and non-empty
                                // text. Otherwise the article appears as a normal card that still
                                // keeps its comment data and cmt_user slk.
                                if (isVisibleComments && content.commentText.isNotEmpty()) {
                                    CommentItem.UserItem(contents = this, index = id, remoteConfigData = remoteConfigData)
                                } else {
                                    TimelineArticleNormal(contents = this, index = id, remoteConfigData = remoteConfigData)
                                }
                            }
                        }
                    }
                    is TopTimeline.TimelineContent.CommentatorCommentArticle -> {
                        // Commentator articles add commentatorTitle to the comment and derive slk
                        // from the commentator type.
                        Timeline.Contents.fromTopTimelineArticle(content.article).copy(
                            comment = Timeline.Contents.Comment(
                                count = content.article.commentCount,
                                text = content.commentText,
                                profileImageUrl = content.commentProfileImageUrl,
                                name = content.commentName,
                                commentatorTitle = content.commentCommentatorTitle
                            ),
                            ult = Timeline.Contents.Ult(
                                slk = when (CommentatorType.from(content.commentCommentatorType)) {
                                    // UNKNOWN maps to the same slk as AUTHOR, so such comments are
                                    // tracked as author comments.
                                    CommentatorType.PROFESSIONAL -> "cmt_pro"
                                    CommentatorType.CELEBRITY -> "cmt_celb"
                                    CommentatorType.AUTHOR -> "cmt_athr"
                                    CommentatorType.UNKNOWN -> "cmt_athr"
                                },
                                customParams = hashMapOf(
                                    "shcid" to content.article.contentId,
                                    "mtestid" to topTimeline.log.mTestId,
                                    "is_psld" to topTimeline.isPersonalized.toString()
                                )
                            ),
                            hasComment = true,
                            mtestId = topTimeline.log.mTestId
                        ).run {
                            if (isTextOnly) {
                                TimelineArticleNoImage(copy(hasComment = true), id, remoteConfigData)
                            } else {
                                if (isVisibleComments && content.commentText.isNotEmpty()) {
                                    // The author comment row is used for every commentator type,
                                    // including professionals and celebrities, so only slk carries
                                    // the type.
                                    CommentItem.AuthorItem(contents = this, index = id, remoteConfigData = remoteConfigData)
                                } else {
                                    TimelineArticleNormal(contents = this, index = id, remoteConfigData = remoteConfigData)
                                }
                            }
                        }
                    }
                    is TopTimeline.TimelineContent.Banner -> {
                        // One ImageData instance serves as thumb, wide thumb and list image, so
                        // the banner shows the same picture in either layout.
                        val imageData = ImageData().apply {
                            url = content.url
                            width = content.width
                            height = content.height
                        }
                        // Banner contents are built from scratch, so none of the article fields
                        // such as mtestId or custom tracking params are passed, only slk fea_list.
                        Timeline.Contents(
                            imageList = listOf(
                                Timeline.Contents.Image(
                                    thumb = imageData,
                                    thumbWide = imageData,
                                    video = Timeline.Contents.Video(null, null)
                                )
                            ),
                            thumb = imageData,
                            deepLink = Timeline.Contents.DeepLink(
                                serviceCode = content.bannerType,
                            ),
                            ult = Timeline.Contents.Ult(
                                slk = "fea_list"
                            ),
                            appLink = content.uri
                        ).run {
                            // In text-only mode the banner becomes a feature-list link row instead
                            // of an image banner.
                            if (isTextOnly) {
                                TimelineFeatureListLinkItem(this, id, remoteConfigData)
                            } else {
                                TimelineBannerItem(this, id, remoteConfigData)
                            }
                        }
                    }
                    is TopTimeline.TimelineContent.OriginalContentList -> {
                        // Inner items are numbered from 1 within the group, independent of the
                        // group's own id.
                        val items = content.articles.mapIndexed { idx, article ->
                            TimelineOriginalContentsItem.OriginalContentItem(
                                index = idx + 1,
                                slk = "org_art",
                                contentId = article.contentId,
                                contentIdType = article.contentIdType,
                                title = article.title,
                                cpName = article.cpName,
                                url = article.url,
                                imageUrl = article.imageUrl,
                                publishedDate = article.publishedDate,
                                ultCustomParams = HashMap(),
                                remoteConfigData = remoteConfigData,
                            )
                        }
                        // An empty group still uses up its id by becoming an empty row, so the ids
                        // of following rows do not shift.
                        if (items.isEmpty()) {
                            TimelineEmptyItem(id, remoteConfigData)
                        } else {
                            // The group and each of its items use slk org_art and an empty custom
                            // param map.
                            TimelineOriginalContentsItem(
                                index = id,
                                slk = "org_art",
                                originalContents = items,
                                ultCustomParams = HashMap(),
                                remoteConfigData = remoteConfigData,
                            )
                        }
                    }
                    is TopTimeline.TimelineContent.Placeholder -> {
                        // Ad placeholders map to an ad container row that carries only the id and
                        // config.
                        TimelineAdContainer(id, remoteConfigData)
                    }

                    else -> {
                        // Any other content type falls back to an empty row, keeping its id so
                        // numbering has no gaps.
                        TimelineEmptyItem(id, remoteConfigData)
                    }
                }
            }
    }
}
