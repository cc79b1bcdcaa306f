/*
 * Suspending store of disliked articles that saves one, deletes a batch, counts per content ID and
 * lists them.
 */
package jp.co.weltalin.android.news.v2.domain

interface DislikeArticleRepository {
    suspend fun save(article: DislikeArticle)
    suspend fun delete(article: List<DislikeArticle>)
    suspend fun select(): List<DislikeArticle>
    suspend fun count(contentId: String): Int
    suspend fun fetch(): List<DislikeArticle>
}
