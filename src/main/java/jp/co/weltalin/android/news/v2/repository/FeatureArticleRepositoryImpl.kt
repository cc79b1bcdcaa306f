/*
 * Loads the feature article list as an RxJava Single and converts the response DTO into a
 * FeatureArticleLoader.Response once it arrives.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.FeatureArticleRepository
import jp.co.weltalin.android.news.v2.domain.FeatureArticleLoader

class FeatureArticleRepositoryImpl(
    private val service: FeatureArticleService = createHttpService(
        FeatureArticleService::class.java,
        "YOUR_APP_ID"
    )
) : FeatureArticleRepository {

    // Articles are numbered starting from 1.
    override fun load(): io.reactivex.Single<FeatureArticleLoader.Response> = service.get()
        .map {
            // A missing totalResults becomes 0 and a missing article list becomes empty, and a
            // three-article response gets positions 1, 2 and 3.
            FeatureArticleLoader.Response(
                totalCount = it.totalResults ?: 0,
                list = it.articles?.mapIndexed { index, article ->
                    article.toArticle(pos = index + 1)
                } ?: emptyList()
            )
        }

    interface FeatureArticleService {
        /**
         * With Retrofit's RxJava support, the request is sent only when the returned Single is
         * subscribed.
         */
        @retrofit2.http.GET("v1/feature/list")
        fun get(): io.reactivex.Single<FeatureResponseDto>
    }
}
