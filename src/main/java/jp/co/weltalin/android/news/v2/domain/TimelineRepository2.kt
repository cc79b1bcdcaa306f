package jp.co.weltalin.android.news.v2.domain

/**
 * Loads a category timeline, paired with its Timeline.Miffy2 value.
 */
interface TimelineRepository2  {
    fun load(category: String, useFixed: Boolean) : I2.u_2<Pair<Timeline.Miffy2, List<Timeline>>>
}
