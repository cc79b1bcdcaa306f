package jp.co.weltalin.android.news.v2.repository.topicslist

import I2.u_2
import b7.f
import jp.co.weltalin.android.news.v2.datasource.configureClient
import jp.co.weltalin.android.news.v2.domain.CategoryListSource
import jp.co.weltalin.android.news.v2.domain.TopicsUiState

/**
 * The service is built once per instance, and each get call issues a new request.
 */
internal class MissedTopicsWebApiRepositoryImpl(
    private val service: MissedTopicsApi =
        configureClient(MissedTopicsApi::class.java, "YOUR_APP_ID")
) : CategoryListSource {
    interface MissedTopicsApi {
        @f("v1/missedTopics")
        fun get(): u_2<MissedTopicsDto>
    }
    // Falls back to a single empty state when the request fails.
    override fun get(): u_2<List<TopicsUiState>> =
        service.get()
            .r { MissedTopicsDto.toMissedTopics(it) }
            .u(listOf(TopicsUiState.Empty))
}
