/*
 * Declares the source of related list items for each service code and content ID.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface RelatedArticleRepository {
    fun load(serviceCode: String, contentId: String): Single<List<RelatedListItem>>
}
