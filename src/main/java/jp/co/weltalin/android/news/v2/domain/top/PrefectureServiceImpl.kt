/*
 * Maps the source's prefecture page flow to list rows, keeping each emission's next request data
 * for loading the following page.
 */
package jp.co.weltalin.android.news.v2.domain.top

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One page of a prefecture's articles, as list rows.
 */
class PrefectureServiceImpl(
    private val service: TimelineArticleSource = TimelineArticleServiceImpl()
) : PrefectureArticleRepository {
    /**
     * There is one output per source emission, and an empty article list gives an empty row list.
     */
    override fun load(
        jisCode: String,
        requestData: TimelineArticleRequestData
    ): Flow<Pair<TimelineArticleRequestData, List<PrefectureArticleItem>>> =
        service.loadPrefecture(jisCode, requestData).map { (nextRequestData, articles) ->
            nextRequestData to articles.map { PrefectureArticleItem.from(it) }
        }
}
