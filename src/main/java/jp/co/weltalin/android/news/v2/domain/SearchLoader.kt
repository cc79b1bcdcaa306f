package jp.co.weltalin.android.news.v2.domain

import api.ApiResult

interface SearchLoader {
    /**
     * The CrossSearch comes wrapped in ApiResult, so callers unwrap it before use.
     */
    fun load(searchWord: String): ApiResult<CrossSearch>
}
