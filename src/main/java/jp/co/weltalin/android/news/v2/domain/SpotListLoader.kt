/*
 * Builds the ordered Spot list for a category. For "top" only, locally stored Topics marked
 * isExtra come first, newest createTime first. SpotData loaded for the category follows, and a
 * null load counts as empty.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.spot.data.SpotData
import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsListRepository

class SpotListLoader(
    private val repository: TopicsRepository = TopicsListRepository()
) {

    /**
     * Indexes run across the merged list, so with two extras the first SpotData gets index 2.
     * Items that Spot.from cannot convert are removed.
     */
    fun load(category: String) =
        ((if (category == "top")
            repository.loadListFromLocal(category)
                .filter {
                    it.isExtra
                }
                .sortedWith { t, t2 -> compareValues(t2.createTime, t.createTime) }
         else
             emptyList<Topics>()
            ) +
                (jp.co.weltalin.android.news.libs.spot.model.Spot(ContextUtils.getAppContext()).load(category) ?: emptyList<SpotData>())
        )
            .mapIndexed { index, item ->
                Spot.from(index, item)
            }
            .filterNotNull()
}
