/*
 * Loads one page of the top timeline for a category, taking the repository's fixed variant when
 * useFixed is true and the regular load otherwise.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.timeline.TopTimelineRepositoryImpl

class TopTimelineLoaderImpl(
        private val repository: TopTimelineRepository = TopTimelineRepositoryImpl()
) : TopTimelineService {

    override fun load(useFixed: Boolean, category: String, page: Int): io.reactivex.Single<TopTimeline> {
        return if (useFixed) {
            repository.loadFixed(category, page)
        } else {
            repository.load(category, page)
        }
    }
}
