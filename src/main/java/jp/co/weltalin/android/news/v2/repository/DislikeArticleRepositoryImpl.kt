/*
 * Implements DislikeArticleRepository on the Room DislikeArticleDao from NewsDatabase, converting
 * domain objects to DislikeArticleDto on the way in and back on the way out. save, delete and
 * fetch let database errors propagate. count and select catch SQLException and return 0 or an
 * empty list.
 */
package jp.co.weltalin.android.news.v2.repository

import android.database.SQLException
import jp.co.weltalin.android.news.v2.datasource.NewsDatabase
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder
import jp.co.weltalin.android.news.v2.domain.DislikeArticleRepository
import jp.co.weltalin.android.news.v2.domain.DislikeArticle

/**
 * Defaults to the shared database from NewsDatabaseHolder; another NewsDatabase can be injected.
 */
class DislikeArticleRepositoryImpl(
    private val database: NewsDatabase = NewsDatabaseHolder.getDatabase()) : DislikeArticleRepository {

    override suspend fun save(article: DislikeArticle) {
        database.getDislikeArticleDao().insert(DislikeArticleDto(article))
    }

    override suspend fun delete(article: List<DislikeArticle>) {
        database.getDislikeArticleDao().delete(article.map { DislikeArticleDto(it) })
    }

    override suspend fun fetch(): List<DislikeArticle> {
        return database.getDislikeArticleDao().selectList().map { it.toDislikeArticle() }
    }

    /**
     * Yields 1 if a row with this contentId exists, and 0 if none exists or an SQLException
     * occurs. Because contentId is the primary key, the result never exceeds 1.
     */
    override suspend fun count(contentId: String): Int {
        return try {
            val read =  database.getDislikeArticleDao().select(contentId) != null
            if (read) 1 else 0
        } catch (e: SQLException) {
            0
        }
    }

    /**
     * Runs the same query as fetch, but an SQLException gives an empty list instead of being
     * thrown.
     */
    override suspend fun select(): List<DislikeArticle> {
        return try {
            database.getDislikeArticleDao().selectList().map { it.toDislikeArticle() }
        } catch (e: SQLException) {
            emptyList()
        }
    }
}
