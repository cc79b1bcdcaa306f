/*
 * Loads the feature article list with its total count by delegating to a repository, which can be
 * swapped through the constructor.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.FeatureArticleRepositoryImpl

/**
 * 特集記事取得クラス
 *
 */
class FeatureArticleLoader(private val repository: FeatureArticleRepository = FeatureArticleRepositoryImpl()) {

    /**
     * @param totalCount 総数
     * @param list 特集記事リスト
     */
    data class Response(
        val totalCount: Int,
        val list: List<FeatureArticle>
    )

    /**
     * [FeatureArticleLoader.Response] を取得
     */
    fun load(): io.reactivex.Single<Response> {
        /**
         * The repository's Single is returned as is, with no mapping or error handling here.
         */
        return repository.load()
    }
}
