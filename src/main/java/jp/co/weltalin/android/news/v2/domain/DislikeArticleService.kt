/*
 * Declares the hidden-article store: suspending save and delete, a Boolean Flow per article, and
 * an RxJava Single that fetches the list.
 */
package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow
import io.reactivex.Single

/**
 * The hidden (disliked) articles.
 */
interface DislikeArticleService {
    suspend fun save(article: DislikeArticle)
    suspend fun delete(article: DislikeArticle)
    suspend fun isRegistered(article: DislikeArticle): Flow<Boolean>
    fun fetch(): Single<List<DislikeArticle>>
    companion object {
        const val MAX_RECORD_COUNT = 100
    }
}
