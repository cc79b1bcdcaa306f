/*
 * Loads prefecture article rows as a Flow of paging state paired with the items.
 */
package jp.co.weltalin.android.news.v2.domain.top

import kotlinx.coroutines.flow.Flow

interface PrefectureArticleRepository {
    fun load(jisCode: String, requestData: TimelineArticleRequestData): Flow<Pair<TimelineArticleRequestData, List<PrefectureArticleItem>>>
}
