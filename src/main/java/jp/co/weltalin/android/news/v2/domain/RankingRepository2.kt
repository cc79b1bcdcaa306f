package jp.co.weltalin.android.news.v2.domain

import result.ApiResult

/**
 * Both overloads return the article list wrapped in ApiResult.
 */
interface RankingRepository2 {
    fun load(category: String): ApiResult<List<RankingArticle>>
    fun load(category: String, size: Int): ApiResult<List<RankingArticle>>
}
