/*
 * Source of raw prefecture timeline articles as a Flow, paired with paging state.
 */
package jp.co.weltalin.android.news.v2.domain.top

import kotlinx.coroutines.flow.Flow

interface TimelineArticleSource {
    fun loadPrefecture(jisCode: String, requestData: TimelineArticleRequestData): Flow<Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>>>
}
