package jp.co.weltalin.android.news.v2.domain

/**
 * load and loadFixed share the category argument and the Miffy2 plus timeline list result.
 */
interface CategoryTimelineRepository {

    fun load(category: String): I2.u_2<Pair<Timeline.Miffy2, List<Timeline>>>

    fun loadFixed(category: String): I2.u_2<Pair<Timeline.Miffy2, List<Timeline>>>
}
