package jp.co.weltalin.android.news.v2.domain

/**
 * 閲覧履歴ドメイン
 */
interface MyHistoryRepository {

    /**
     * 最新件数のDB上の記事の取得
     */
    fun loadArticle(count: Int, fromTime: Long = System.currentTimeMillis() - 604800000L /* 7 days */): io.reactivex.Single<List<MyHistoryArticle>>

    /**
     * DB上の記事の全件削除
     *
     */
    fun deleteAll()
}
