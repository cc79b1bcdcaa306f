/*
 * Passes topic detail loading to a TopicsDetailSource, which is a TopicsDetailRepository by
 * default.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.TopicsDetailRepository
import io.reactivex.Single

class TopicsDetailUseCase(
    private val repository: TopicsDetailSource = TopicsDetailRepository()
) : TopicsDetailLoader {

    /**
     * Source is left out, so the interface default of null applies.
     */
    override fun load(id: String): Single<TopicsDetail> {
        return repository.load(id)
    }
}
