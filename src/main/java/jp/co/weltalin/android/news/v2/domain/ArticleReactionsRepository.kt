/*
 * Declares a suspending lookup of an article's reactions by content ID.
 */
package jp.co.weltalin.android.news.v2.domain

interface ArticleReactionsRepository {
    suspend fun get(contentId: String): ArticleReactions
}
