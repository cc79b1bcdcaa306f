package jp.co.weltalin.android.news.v2.domain

import api.ApiResult

interface NewsPaperLoader {
    /**
     * Loads a single Newspaper for the given type, wrapped in ApiResult.
     */
    fun load(type: String): ApiResult<Newspaper>
}
