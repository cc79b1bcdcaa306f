package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.d_2

/**
 * ユーザリアクション
 */
interface ArticleReactionRepository {

    /**
     * 　記事に紐づくユーザリアクション情報（タイプ・名前）の取得
     */
    fun get(contentId: String): d_2<ArticleReactions>

    /**
     *  記事に紐づくユーザリアクションタイプの取得
     */
    fun getReactionType(contentId: String): d_2<Int>

    /**
     * 　ユーザリアクションタイプの取得
     */
    fun getType(contentId: String): Int

    suspend fun save(articleReaction: ArticleReaction): d_2<Boolean>

    /**
     * Takes a list, so several reactions are removed in one call with one Boolean result.
     */
    suspend fun delete(articleReactions: List<ArticleReaction>): d_2<Boolean>

    companion object {
        const val MAX_RECORD_COUNT = 1000
        const val SERVICE_ID = "news"
        const val BYL_MEDIA_ID = "roupeiro"
    }
}
