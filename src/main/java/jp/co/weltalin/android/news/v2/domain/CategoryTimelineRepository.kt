/*
 * Both methods load one category, emitting a Timeline.Miffy alongside a list of Timeline items.
 */
package jp.co.weltalin.android.news.v2.domain

interface CategoryTimelineRepository {

    fun load(category: String): io.reactivex.Single<Pair<Timeline.Miffy, List<Timeline>>>

    fun loadFixed(category: String): io.reactivex.Single<Pair<Timeline.Miffy, List<Timeline>>>
}
