/*
 * Declares loading related list items for a content as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface RelatedArticleListLoader {
    fun load(serviceCode: String, contentId: String): Single<List<RelatedListItem>>
}
