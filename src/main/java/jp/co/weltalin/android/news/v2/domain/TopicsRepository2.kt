package jp.co.weltalin.android.news.v2.domain

import reactive.ApiResult

interface TopicsRepository2 {
    fun loadLatestList(): ApiResult<List<Topics>>
    /**
     * The result is nullable, so callers must handle a topic that is not available locally.
     */
    fun loadFromLocal(id: String, category: String): Topics?
}
