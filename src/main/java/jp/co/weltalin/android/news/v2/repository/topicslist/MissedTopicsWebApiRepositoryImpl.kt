/*
 * Fetches missed topics from the v1/missedTopics endpoint through a Retrofit service and turns the
 * response into UI states with MissedTopicsDto.toMissedTopics.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import io.reactivex.Single
import retrofit2.http.GET
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.MissedTopicsWebApiRepository
import jp.co.weltalin.android.news.v2.domain.TopicsUiState

/**
 * The default service is created at construction, and callers can pass another MissedTopicsApi in
 * its place.
 */
internal class MissedTopicsWebApiRepositoryImpl(
    private val service: MissedTopicsApi =
        createHttpService(MissedTopicsApi::class.java, "YOUR_APP_ID")
) : MissedTopicsWebApiRepository {
    interface MissedTopicsApi {
        @GET("v1/missedTopics")
        fun get(): Single<MissedTopicsDto>
    }
    // Falls back to a single empty state when the request fails.
    override fun get(): Single<List<TopicsUiState>> =
        service.get()
            .map { MissedTopicsDto.toMissedTopics(it) }
            .onErrorReturnItem(listOf(TopicsUiState.Empty))
}
