/*
 * Loads the comment ranking for a category through a Retrofit service and turns each article in
 * the response into a RankingArticle with toArticle, returned as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.RankingArticle
import jp.co.weltalin.android.news.v2.domain.RankingRepository
import retrofit2.http.GET
import retrofit2.http.Query

internal class RankingArticleRepositoryImpl(
    private val service: RankingArticleService = createHttpService(RankingArticleService::class.java, "YOUR_APP_ID")
) : RankingRepository {

    /**
     * The outer map runs once, on the response; the inner map keeps the response's article order,
     * so an empty articles list gives an empty result.
     */
    override fun load(category: String): Single<List<RankingArticle>> =
        service.get(category).map { it.articles.map { article -> article.toArticle() } }

    internal interface RankingArticleService {
        @GET("v1/ranking/comment")
        fun get(@Query("category") category: String?): Single<RankingResponse>
    }
}
