/*
 * Suspending contract that returns search words for the given id.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * 全メディアからキーワードを取得
 */
interface SearchWordRepository {
    suspend fun load(id: String): List<SearchWord>
}
