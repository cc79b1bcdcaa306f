/*
 * Fetches public article lists from an HTTP API, either by category or by area code, and turns
 * each response into a request-data value paired with a list of category articles. Each loader
 * method makes one suspending Retrofit call through Service. It then derives both halves of the
 * pair from that same response with the ArticleListResponse companion converters. Apart from the
 * service instance, no state is kept between calls.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.top.TimelineArticleLoader
import jp.co.weltalin.android.news.v2.domain.top.TimelineArticleRequestData
import jp.co.weltalin.android.news.v2.domain.top.TimelineCategoryArticle
import jp.co.weltalin.android.news.v2.repository.ArticleListResponse
import jp.co.weltalin.android.news.v2.repository.ArticleListResponse.Companion.toTimelineArticleRequestData
import jp.co.weltalin.android.news.v2.repository.ArticleListResponse.Companion.toTimelineCategoryArticle
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TimelineCategoryArticleRepositoryImpl(
    val service: Service = createHttpService(Service::class.java)
) : TimelineArticleLoader {
    override suspend fun load(
        category: String,
        start: Int,
        results: Int,
        createdTime: Long
    ): Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>> {
        val response = service.load(category, start, results, createdTime)
        // Both converters read the one response object, so the request data and the article list
        // always describe the same fetch.
        return toTimelineArticleRequestData(response) to toTimelineCategoryArticle(response)
    }

    override suspend fun loadPrefecture(
        jisCode: String,
        start: Int,
        results: Int,
        createdTime: Long
    ): Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>> {
        val response = service.loadPrefecture(jisCode, start, results, createdTime)
        return toTimelineArticleRequestData(response) to toTimelineCategoryArticle(response)
    }

    interface Service {
        /**
         * The category goes into the URL path and the paging values go into the query, e.g.
         * load("x", 0, 20, t) requests v2/articleList/x/public?start=0&results=20&created_time=t.
         */
        @GET("v2/articleList/{category}/public")
        suspend fun load(
            @Path("category") category: String,
            @Query("start") start: Int,
            @Query("results") results: Int,
            @Query("created_time") createdTime: Long
        ): ArticleListResponse

        /**
         * This takes the same paging query as load, but the path segment is the area's jis code
         * instead of a category.
         */
        @GET("v2/articleList/area/{jis_code}/public")
        suspend fun loadPrefecture(
            @Path("jis_code") jisCode: String,
            @Query("start") start: Int,
            @Query("results") results: Int,
            @Query("created_time") createdTime: Long
        ): ArticleListResponse
    }
}
