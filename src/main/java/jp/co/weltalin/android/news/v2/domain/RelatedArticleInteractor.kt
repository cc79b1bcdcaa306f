/*
 * Loads related articles by passing the service code and content ID straight to a repository, by
 * default RelatedArticleRepositoryImpl.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.RelatedArticleRepositoryImpl

class RelatedArticleInteractor(
    private val repository: RelatedArticleRepository = RelatedArticleRepositoryImpl()
) : RelatedArticleListLoader {
    override fun load(serviceCode: String, contentId: String) = repository.load(serviceCode, contentId)
}
