package jp.co.weltalin.android.news.v2.domain

import result.ApiResult

/**
 * Loads topic detail for one id, with the outcome wrapped in ApiResult.
 */
interface TopicsDetailSource2 {
    fun load(id: String): ApiResult<TopicsDetail>
}
