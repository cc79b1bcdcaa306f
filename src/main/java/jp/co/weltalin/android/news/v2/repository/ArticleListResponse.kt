/*
 * Describes the JSON shape of an article feed response, which Gson fills through its annotations,
 * and turns it into domain timeline objects. Every field may be null. The companion functions read
 * the parsed response and put 0, an empty string, false or an empty list in place of anything
 * missing, so callers get non-null values.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.domain.top.TimelineArticleRequestData
import jp.co.weltalin.android.news.v2.domain.top.TimelineCategoryArticle
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ArticleListResponse(
    val feed: Feed?
) {

    /**
     * The JSON key "entry" is bound to entries through SerializedName. The other properties keep
     * their own names as their keys.
     */
    data class Feed(
        val totalResults: Int?,
        val itemsPerPage: Int?,
        val startIndex: Int?,
        val createdTime: Long?,
        val next: String?,

        @SerializedName("entry")
        val entries: List<Entry>?

    )

    data class Entry(
        val id: String?,

        @JsonAdapter(EntityReferenceDeserializer::class)
        val title: String?,

        @JsonAdapter(EntityReferenceDeserializer::class)
        val provideSiteName: String?,

        val url: String?,
        val externalSiteFlag: Int?,
        val deepLink: DeepLink?,
        val image: Image?,
        val video: Video?
    )

    data class DeepLink(
        val serviceCode: String?,
        val id: String?,
    )

    data class Image(
        val url: String?,
        val width: Int?,
        val height: Int?
    )

    data class Video(
        val duration: Int?,
    )

    companion object {

        /**
         * If feed is missing, every number becomes 0 and next becomes "". A caller therefore
         * cannot tell an absent value from a real zero or empty link.
         */
        fun toTimelineArticleRequestData(response: ArticleListResponse): TimelineArticleRequestData = TimelineArticleRequestData(
            createdTime = response.feed?.createdTime ?: 0,
            startIndex = response.feed?.startIndex ?: 0,
            results = response.feed?.totalResults ?: 0,
            itemsPerPage = response.feed?.itemsPerPage ?: 0,
            next = response.feed?.next ?: "",
        )

        fun toTimelineCategoryArticle(response: ArticleListResponse): List<TimelineCategoryArticle> {
            // Entries map one-to-one and keep their order. A null feed or entry list gives an
            // empty list. isExternalSite is true only when externalSiteFlag is exactly 1, so null,
            // 0 or 2 all give false.
            return response.feed?.entries?.map { entry ->
                TimelineCategoryArticle(
                    id = entry.id ?: "",
                    title = entry.title ?: "",
                    cpName = entry.provideSiteName ?: "",
                    url = entry.url ?: "",
                    isExternalSite = entry.externalSiteFlag == 1,
                    imageUrl = entry.image?.url ?: "",
                    imageWidth = entry.image?.width ?: 0,
                    imageHeight = entry.image?.height ?: 0,
                    serviceCode = entry.deepLink?.serviceCode ?: "",
                    deepLinkId = entry.deepLink?.id ?: "",
                    videoDuration = entry.video?.duration ?: 0,
                )
            } ?: emptyList()
        }
    }
}
