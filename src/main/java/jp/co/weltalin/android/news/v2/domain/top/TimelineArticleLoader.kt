/*
 * Declares suspending loaders that fetch one page of timeline articles, by category or by
 * prefecture code, with its request data.
 */
package jp.co.weltalin.android.news.v2.domain.top

interface TimelineArticleLoader {
    suspend fun load(category: String, start: Int, itemsPerPage: Int, createdTime: Long): Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>>

    suspend fun loadPrefecture(jisCode: String, start: Int, itemsPerPage: Int, createdTime: Long): Pair<TimelineArticleRequestData, List<TimelineCategoryArticle>>
}
