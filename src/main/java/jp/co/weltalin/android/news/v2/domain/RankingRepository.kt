/*
 * Contract for loading a category's ranking articles as one asynchronous result.
 */
package jp.co.weltalin.android.news.v2.domain

interface RankingRepository {
    fun load(category: String): io.reactivex.Single<List<RankingArticle>>
}
