/*
 * Loads one page of video news over HTTP and maps it to a pair of whether another page follows and
 * that page's articles.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.Type
import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle
import jp.co.weltalin.android.news.v2.domain.VideoNewsListRepository
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * @see VideoNewsListRepository
 */
class VideoNewsListRepositoryImpl(
    private val service: VideoNewsListService = createHttpService(VideoNewsListService::class.java)
) : VideoNewsListRepository {

    /**
     * Each null field gets a fallback: hasNext false, contents an empty list, strings "" (so
     * Type.from receives ""), a missing thumbnail ImageData.emptyImage() and a missing video a
     * duration of 0. mapIndexed ignores its index, so articles keep the order of contents one to
     * one.
     */
    override fun load(page: Int): Single<Pair<Boolean, List<VideoNewsArticle>>> = service.get(page = page)
        .map { contentPage ->
            (contentPage.hasNext ?: false) to (contentPage.contents ?: emptyList()).mapIndexed { _, it ->
                VideoNewsArticle(
                    type = Type.from(it.type.orEmpty()),
                    id = it.id.orEmpty(),
                    serviceCode = it.serviceCode.orEmpty(),
                    title = it.title.orEmpty(),
                    cpName = it.cpName.orEmpty(),
                    cpId = it.cpId.orEmpty(),
                    image = it.thumbnail ?: ImageData.emptyImage(),
                    url = it.url.orEmpty(),
                    duration = it.video?.duration ?: 0
                )
            }
        }


    /**
     * 動画ニュース Service
     *
     */
    interface VideoNewsListService {
        /**
         * The page argument is sent unchanged as the page query parameter.
         */
        @GET("v1/live/list")
        fun get(
            @Query("page") page: Int
        ): Single<ContentPage>
    }

}
