/*
 * Two suspending loads of a user's PostCommentArticles for a given page, each paired with a
 * Boolean.
 */
package jp.co.weltalin.android.news.v2.domain

interface PostCommentArticleRepository {
    suspend fun load(userId: String, page: Int): Pair<Boolean, PostCommentArticles>
    suspend fun loadLogined(userId: String, page: Int): Pair<Boolean, PostCommentArticles>
}
