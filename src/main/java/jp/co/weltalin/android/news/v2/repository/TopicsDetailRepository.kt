/*
 * Fetches one topic's detail over HTTP through a Retrofit service and maps the response DTO to the
 * domain TopicsDetail.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.TopicsDetailSource
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * @see TopicsDetailSource
 */
class TopicsDetailRepository(
        private val service: TopicsDetailService = createHttpService(TopicsDetailService::class.java, "YOUR_APP_ID")
) : TopicsDetailSource {
    override fun load(id: String, source: String?): Single<TopicsDetail> {
        // Named arguments leave osId at its default, so every call from here sends os_id=2, and
        // Retrofit leaves a null source out of the query.
        return service.get(id = id, source = source).map { it.toTopicsDetail() }
    }

    interface TopicsDetailService {
        @GET("v1/topicDetail")
        fun get(
                @Query("os_id") osId: Int = 2,
                @Query("id") id: String,
                @Query("source") source: String?
        ): Single<TopicsDetailDto>

    }

}
