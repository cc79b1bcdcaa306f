/*
 * Contract that loads related list items for a service code and content id.
 */
package jp.co.weltalin.android.news.v2.domain

interface RelatedListRepository {

    fun load(serviceCode: String, contentId: String): io.reactivex.Single<List<RelatedListItem>>
}
