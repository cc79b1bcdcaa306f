/*
 * Contract for loading one page of a category's top timeline, through either load or loadFixed,
 * each giving a single asynchronous result.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface TopTimelineRepository {
    fun load(category: String, page: Int): Single<TopTimeline>
    fun loadFixed(category: String, page: Int): Single<TopTimeline>
}
