/*
 * Supplies byline timeline content as a Flow rather than through one suspending call.
 */
package jp.co.weltalin.android.news.v2.domain.top

import kotlinx.coroutines.flow.Flow

interface TimelineContentFlowLoader {
    fun load(): Flow<BylineTimelineContent>
}
