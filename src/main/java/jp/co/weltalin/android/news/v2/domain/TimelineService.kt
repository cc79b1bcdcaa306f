package jp.co.weltalin.android.news.v2.domain

/**
 * Loads a category timeline, paired with its Timeline.Miffy value.
 */
interface TimelineService  {
    fun load(category: String, useFixed: Boolean) : io.reactivex.Single<Pair<Timeline.Miffy, List<Timeline>>>
}
