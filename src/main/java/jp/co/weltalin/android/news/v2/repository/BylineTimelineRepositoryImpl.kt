/*
 * Fetches the byline timeline over HTTP and turns its nullable JSON model into non-null domain
 * content. A Retrofit service returns a Response. Response.toBylineTimelineContent then reads the
 * feed's ad positions and its editorial and latest entry lists, and passes each entry through
 * Entry.toByline. A value missing at any level becomes an empty list, an empty string or zero.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.news.libs.ad.data.AdPositionData
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.top.BylineArticle
import jp.co.weltalin.android.news.v2.domain.top.BylineTimelineContent
import jp.co.weltalin.android.news.v2.domain.top.BylineTimelineContentLoader
import retrofit2.http.GET

/**
 * The service defaults to one built by createHttpService, and a caller can pass another
 * BylineTimelineService implementation instead.
 */
class BylineTimelineRepositoryImpl(
    val service: BylineTimelineService = createHttpService(BylineTimelineService::class.java)
) : BylineTimelineContentLoader {

    /**
     * Suspends until the request finishes. Any exception thrown by service.get reaches the caller,
     * since nothing here catches it.
     */
    override suspend fun load(): BylineTimelineContent {
        return service.get().let {
            Response.toBylineTimelineContent(it)
        }
    }

    /* インターフェース */

    interface BylineTimelineService {
        /**
         * Retrofit resolves this relative path against the base URL of the instance that built the
         * service.
         */
        @GET("v1/byline/articles")
        suspend fun get(): Response
    }

    /* データクラス */

    data class Response(
        val feed: Feed?
    ) {
        companion object {
            /**
             * A null feed yields three empty lists. An editorial block whose entry key is absent
             * also gives an empty editorial list, and the entries keep their JSON order.
             */
            fun toBylineTimelineContent(response: Response): BylineTimelineContent {
                return BylineTimelineContent(
                    adPositionList = response.feed?.infeedAd?.positionList ?: emptyList(),
                    editorial = response.feed?.editorial?.entries?.map { Entry.toByline(it) } ?: emptyList(),
                    latest = response.feed?.latest?.entries?.map { Entry.toByline(it) } ?: emptyList()
                )
            }
        }

        data class AttrData(
            val totalResults: Int?,
            val itemsPerPage: Int?,
            val startIndex: Int?,
            @SerializedName("entry")
            val entries: List<Entry>?
        )

        data class Feed(
            val infeedAd: AdPositionData?,
            val editorial: AttrData?,
            val latest: AttrData?
        )

        /**
         * Every field is nullable, so an entry with keys missing still parses, and toByline
         * supplies the defaults.
         */
        data class Entry(
            val id: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val title: String?,
            val url: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val cpName: String?,
            val deepLink: DeepLink?,
            val attentionType: Int?,
            val displayDate: String?,
            val updateTime: Long?,
            val createTime: Long?,
            val image: Image?,
        ) {
            companion object {
                /**
                 * For an entry with image null, both wideImage and squareImage become url "" with
                 * width 0 and height 0. The deepLink's serviceCode and id are flattened into
                 * separate fields, and displayDate is carried over unchanged as displayTime.
                 */
                fun toByline(entry: Entry): BylineArticle {
                    return BylineArticle(
                        id = entry.id ?: "",
                        cpName = entry.cpName ?: "",
                        title = entry.title ?: "",
                        updateTime = entry.updateTime ?: 0L,
                        attentionType = entry.attentionType ?: 0,
                        url = entry.url ?: "",
                        wideImage = jp.co.weltalin.android.news.v2.domain.top.Byline.Image(
                            url = entry.image?.wide?.url ?: "",
                            width = entry.image?.wide?.width ?: 0,
                            height = entry.image?.wide?.height ?: 0
                        ),
                        squareImage = jp.co.weltalin.android.news.v2.domain.top.Byline.Image(
                            url = entry.image?.square?.url ?: "",
                            width = entry.image?.square?.width ?: 0,
                            height = entry.image?.square?.height ?: 0
                        ),
                        serviceCode = entry.deepLink?.serviceCode ?: "",
                        deepLinkId = entry.deepLink?.id ?: "",
                        createTime = entry.createTime ?: 0L,
                        displayTime = entry.displayDate ?: ""
                    )
                }
            }
        }

        /**
         * Either size may be absent independently, and each falls back to its own empty image in
         * toByline.
         */
        data class Image(
            val wide: ImageData?,
            val square: ImageData?,
        )

        data class DeepLink(
            val serviceCode: String?,
            val id: String?
        )
    }
}
