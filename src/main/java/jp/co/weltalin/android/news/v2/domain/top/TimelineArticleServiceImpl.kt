/*
 * Wraps prefecture timeline loading in a cold Flow. Each collection calls the loader once on the
 * IO dispatcher and emits that one result.
 */
package jp.co.weltalin.android.news.v2.domain.top

import jp.co.weltalin.android.news.v2.repository.timeline.TimelineCategoryArticleRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class TimelineArticleServiceImpl(
    val repository: TimelineArticleLoader = TimelineCategoryArticleRepositoryImpl()
) : TimelineArticleSource {

    override fun loadPrefecture(
        jisCode: String,
        requestData: TimelineArticleRequestData
    ): Flow<Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>>> {
        return flow {
            // The page size is fixed at 20, while the start offset and created time come from the
            // request data. The loader's pair is emitted as is.
            emit(
                repository.loadPrefecture(
                    jisCode = jisCode,
                    start = requestData.start(),
                    20,
                    requestData.createdTime
                )
            )
        }.flowOn(Dispatchers.IO)
    }
}
