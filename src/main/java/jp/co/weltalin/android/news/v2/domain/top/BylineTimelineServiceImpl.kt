/*
 * Adapts the byline repository load into a Flow behind TimelineContentFlowLoader, so callers
 * collect the timeline content instead of calling the repository.
 */
package jp.co.weltalin.android.news.v2.domain.top

import jp.co.weltalin.android.news.v2.repository.BylineTimelineRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The byline timeline. Each collection loads it once from the repository, on [dispatcher].
 */
class BylineTimelineServiceImpl(
    private val repository: BylineTimelineContentLoader = BylineTimelineRepositoryImpl(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : TimelineContentFlowLoader {
    /**
     * flowOn moves only this upstream block onto the dispatcher; the collector keeps its own
     * context, and an exception from repository.load ends the flow with that error.
     */
    override fun load(): Flow<BylineTimelineContent> = flow {
        emit(repository.load())
    }.flowOn(dispatcher)
}
