/*
 * Fetches the topic list from a remote HTTP endpoint through a Retrofit interface built for each
 * instance. load turns empty arguments into null, so Retrofit leaves those query parameters out of
 * the request.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import io.reactivex.Single
import app.context.ContextUtils
import retrofit2.http.GET
import retrofit2.http.Query
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.v2.datasource.createHttpService

/**
 * A null result from Bcookie.getBcookie is passed as an empty string.
 */
class TopicsListRemoteDataSource(
    private val service: TopicsListApi = createHttpService(
        TopicsListApi::class.java,
        "YOUR_APP_ID",
        bcookie = Bcookie.getBcookie(ContextUtils.appContext) ?: ""
    )
) {

    interface TopicsListApi {
        @GET("v1/topicList")
        fun get(
            @Query("os_id") osId: Int = 2,
            @Query("extra_id") extraId: String? = null,
            @Query("category") category: String? = null
        ): Single<TopicsListDto>
    }

    fun load(category: String, extraId: String): Single<TopicsListDto> {
        // Example: load("", "x") sends os_id and extra_id but no category.
        return service.get(extraId = extraId.ifEmpty { null }, category = category.ifEmpty { null })
    }

}
