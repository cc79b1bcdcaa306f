/*
 * Holds the top timeline response as read by Gson, with every field nullable so that absent keys
 * come through as null instead of failing. The response carries paging and personalization flags,
 * a log block and a list of typed contents. Each content's Detail can turn itself into a domain
 * TopTimeline.Article, filling the defaults in at that point.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.domain.TopTimeline

data class TopTimelineResponseData(
    val hasNext: Boolean?,
    val log: Log?,
    val isPersonalized: Boolean?,
    val contents: List<Content>?
) {
    /**
     * The type string travels beside its Detail, but nothing here branches on it, so a caller must
     * check it before treating the Detail as an article.
     */
    data class Content(
        val type: String?,
        val detail: Detail?
    ) {
        data class Thumbnail(
            val url: String?,
            val width: Int?,
            val height: Int?
        )

        data class Video(
            val id: String?,
            val duration: Int?
        )

        data class Comment(
            val text: String?,
            val profileImageUrl: String?,
            val name: String?,
            val commentatorTitle: String?,
            val commentatorType: String?
        )

        data class OriginalContent(
            val contentId: String?,
            val contentIdType: String?,
            val title: String?,
            val cpName: String?,
            val url: String?,
            val publishedDate: String?,
            val imageUrl: String?
        )

        /**
         * The fields cover several kinds of items, but toArticle leaves out bannerType, duration,
         * uri, logContentId, logContentIdType, comment and articles. cpName and title are read
         * through EntityReferenceDeserializer rather than Gson's default string handling.
         */
        data class Detail(
            val bannerType: String?,
            val id: String?,
            val cpId: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val cpName: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val title: String?,
            val credit: String?,
            val duration: Int?,
            val url: String?,
            val uri: String?,
            val serviceCode: String?,
            val contentId: String?,
            val contentIdType: String?,
            val logContentId: String?,
            val logContentIdType: String?,
            val thumbnail: Thumbnail?,
            val video: Video?,
            val comment: Comment?,
            val commentCount: Int?,
            val articles: List<OriginalContent>?
        ) {
            // Null strings become "" and null numbers become 0, so the Article never holds nulls.
            // A missing thumbnail gives thumbnailUrl "", thumbnailWidth 0 and thumbnailHeight 0,
            // and a missing video gives videoId "" and videoDuration 0.
            fun toArticle(): TopTimeline.Article {
                return TopTimeline.Article(
                    id = this.id.orEmpty(),
                    cpId = this.cpId.orEmpty(),
                    cpName = this.cpName.orEmpty(),
                    title = this.title.orEmpty(),
                    credit = this.credit.orEmpty(),
                    url = this.url.orEmpty(),
                    serviceCode = this.serviceCode.orEmpty(),
                    contentId = this.contentId.orEmpty(),
                    contentIdType = this.contentIdType.orEmpty(),
                    thumbnailUrl = this.thumbnail?.url.orEmpty(),
                    thumbnailWidth = this.thumbnail?.width ?: 0,
                    thumbnailHeight = this.thumbnail?.height ?: 0,
                    videoId = this.video?.id.orEmpty(),
                    videoDuration = this.video?.duration ?: 0,
                    commentCount = this.commentCount ?: 0
                )
            }
        }
    }

    /**
     * Only mTestId is kept, and the article conversion never reads it.
     */
    data class Log(
        val mTestId: String?
    )
}
