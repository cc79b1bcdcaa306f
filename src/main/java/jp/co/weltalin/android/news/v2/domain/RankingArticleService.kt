/*
 * Contract for loading ranking articles per category as RxJava Singles, optionally with a size.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface RankingArticleService {
    fun load(category: String): Single<List<RankingArticle>>
    fun load(category: String, size: Int): Single<List<RankingArticle>>
}
