/*
 * Declares an asynchronous loader for one page of the top timeline in a category.
 */
package jp.co.weltalin.android.news.v2.domain

interface TopTimelineService {
    fun load(useFixed: Boolean, category: String, page: Int): io.reactivex.Single<TopTimeline>
}
