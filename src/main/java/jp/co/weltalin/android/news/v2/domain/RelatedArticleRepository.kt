package jp.co.weltalin.android.news.v2.domain

import reactive.ApiResult

interface RelatedArticleRepository {
    /**
     * Returns the related items for one content item within one service.
     */
    fun load(serviceCode: String, contentId: String): ApiResult<List<RelatedListItem>>
}
