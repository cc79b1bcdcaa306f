package jp.co.weltalin.android.news.v2.domain

interface ArticleReactionDao {
    suspend fun save(reaction: ArticleReaction): Boolean
    /**
     * fetch is the only read that is not suspend, so it can be called outside a coroutine.
     */
    fun fetch(contentId: String): Int
    suspend fun select(contentId: String): Int
    suspend fun selectAll(): List<ArticleReaction>
    suspend fun delete(articleReactions: List<ArticleReaction>): Boolean
}

/**
 * The local store of article reactions, under the name that its Room implementation uses.
 */
typealias ArticleReactionStorage = ArticleReactionDao
