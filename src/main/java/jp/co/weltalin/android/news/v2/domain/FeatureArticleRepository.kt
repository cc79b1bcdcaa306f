/*
 * Loads feature articles, emitting one FeatureArticleLoader.Response through an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain

interface FeatureArticleRepository {
    fun load(): io.reactivex.Single<FeatureArticleLoader.Response>
}
