/*
 * Contract for storing reactions per content id: flows of the full reaction info or just its type,
 * a non-suspending type lookup, and suspending save and batch delete, each emitting a Boolean
 * result through a Flow.
 */
package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

/**
 * ユーザリアクション
 */
interface ArticleReactionRepository {

    /**
     * 　記事に紐づくユーザリアクション情報（タイプ・名前）の取得
     */
    fun get(contentId: String): Flow<ArticleReactions>

    /**
     *  記事に紐づくユーザリアクションタイプの取得
     */
    fun getReactionType(contentId: String): Flow<Int>

    /**
     * 　ユーザリアクションタイプの取得
     */
    fun getType(contentId: String): Int

    suspend fun save(articleReaction: ArticleReaction): Flow<Boolean>

    suspend fun delete(articleReactions: List<ArticleReaction>): Flow<Boolean>

    companion object {
        const val MAX_RECORD_COUNT = 1000
        const val SERVICE_ID = "news"
        const val BYL_MEDIA_ID = "roupeiro"
    }
}
