/*
 * Fetches one page of the flash-news timeline over HTTP and converts the loosely typed JSON reply
 * into domain objects. load passes the page number and an optional created-time bound to the
 * Retrofit service. It then maps the resulting Single through toFlashTimelineContent, which turns
 * each Entry into a FlashArticle with toFlash. Each missing value is replaced by an empty string,
 * zero, an empty list or false, so the domain objects are built without nulls.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.top.FlashArticle
import jp.co.weltalin.android.news.v2.domain.top.FlashTimelineContent
import jp.co.weltalin.android.news.v2.domain.top.FlashTimelineRepository
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The service defaults to one built by createHttpService, but another FlashTimelineService can be
 * passed to the constructor.
 */
class FlashTimelineRepositoryImpl(
    val service: FlashTimelineService = createHttpService(FlashTimelineService::class.java)
) : FlashTimelineRepository {

    override fun load(page: Int, createdTime: Long): Single<FlashTimelineContent> =
            service.get(page = page, createdTime = if (createdTime == 0L) null else createdTime)
                    .map { Response.toFlashTimelineContent(it) }

    interface FlashTimelineService {

        /**
         * 速報一覧データの取得
         *
         * @param page 取得ページ番号<br>
         * @param createdTime 取得終端日時<br>
         * @return 速報一覧レスポンス
         */
        @GET("v2/articleList/flash/public")
        fun get(
                @Query("page") page: Int,
                @Query("created_time") createdTime: Long?
        ) : Single<Response>
    }

    /**
     * Every field is nullable so that a JSON object lacking any key still deserializes; the
     * converters below supply the defaults.
     */
    data class Response(
            val feed: Feed?
    ) {
        data class Feed(
                val totalResults: Int?,
                val itemPerPage: Int?,
                val startIndex: Int?,
                @SerializedName("entry")
                val entries: List<Entry>?,
                val createdTime: Long?,
                val next: String?,
                val dataSource: String?
        )

        /**
         * Title and site name go through EntityReferenceDeserializer rather than plain string
         * decoding.
         */
        data class Entry(
                val id: String?,
                @JsonAdapter(EntityReferenceDeserializer::class)
                val title: String?,
                val updateTime: Long?,
                val url: String?,
                @JsonAdapter(EntityReferenceDeserializer::class)
                val provideSiteName: String?,
                val externalSiteFlag: Int?,
                val deepLink: DeepLink?,
                val image: Image?,
                val video: Video?) {

            companion object {
                /**
                 * Nested objects are read with safe calls, so an entry with no image gives
                 * imageUrl "" and width and height 0.
                 */
                fun toFlash(entry: Entry): FlashArticle = FlashArticle(
                        id = entry.id ?: "",
                        cpName = entry.provideSiteName ?: "",
                        title = entry.title ?: "",
                        updateTime = entry.updateTime ?: 0,
                        url = entry.url ?: "",
                        imageUrl = entry.image?.url ?: "",
                        imageWidth = entry.image?.width ?: 0,
                        imageHeight = entry.image?.height ?: 0,
                        videoDuration = entry.video?.duration ?: 0,
                        serviceCode = entry.deepLink?.serviceCode ?: "",
                        deepLinkId = entry.deepLink?.id ?: ""
                )
            }
        }

        data class DeepLink(
                val serviceCode: String?,
                val id: String?
        )

        data class Image(
                val url: String?,
                val width: Int?,
                val height: Int?
        )

        data class Video(
                val duration: Int?
        )

        companion object {
            /**
             * hasNext is true only when feed.next is a non-empty string, and a missing createdTime
             * becomes 0L, which load treats as no bound.
             */
            fun toFlashTimelineContent(response: Response): FlashTimelineContent = FlashTimelineContent(
                    contents = response.feed?.entries?.map { Entry.toFlash(it) } ?: listOf(),
                    hasNext = response.feed?.next?.isNotEmpty() ?: false,
                    createdTime = response.feed?.createdTime ?: 0L
            )
        }
    }
}
