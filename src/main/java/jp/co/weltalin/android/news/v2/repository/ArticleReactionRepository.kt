/*
 * Implements ArticleReactionStorage on the Room database by delegating to ArticleReactionDao and
 * mapping between ArticleReactionDto rows and domain ArticleReaction objects. Read methods catch
 * SQLException and fall back to 0 or an empty list, while save and delete let exceptions
 * propagate.
 */
package jp.co.weltalin.android.news.v2.repository

import android.database.SQLException
import jp.co.weltalin.android.news.v2.datasource.NewsDatabase
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder
import jp.co.weltalin.android.news.v2.domain.ArticleReaction
import jp.co.weltalin.android.news.v2.domain.ArticleReactionStorage

class ArticleReactionRepository(
	private val database: NewsDatabase = NewsDatabaseHolder.getDatabase()
) : ArticleReactionStorage {
	/**
	 * Gives 0 both for a missing row and for a database error, so callers cannot tell them apart.
	 */
	override suspend fun select(contentId: String): Int {
		return try {
			database.getArticleReactionDao().select(contentId)?.reactionType
				?: 0
		} catch (e: SQLException) {
			0
		}
	}

	override suspend fun selectAll(): List<ArticleReaction> {
		return try {
			database.getArticleReactionDao().selectList()
				.map { it.toSaveArticleReaction() }
		} catch (e: SQLException) {
			emptyList()
		}
	}

	/**
	 * With the REPLACE strategy, an existing row with the same contentId is overwritten; this
	 * returns true when the returned row id is positive.
	 */
	override suspend fun save(reaction: ArticleReaction): Boolean {
		return database.getArticleReactionDao().insert(ArticleReactionDto(reaction)) > 0L
	}

	/**
	 * True only if at least one row was removed, so an empty list gives false.
	 */
	override suspend fun delete(articleReactions: List<ArticleReaction>): Boolean {
		return (
			database.getArticleReactionDao()
				.delete(articleReactions.map { ArticleReactionDto(it) }) > 0
			)
	}

	/**
	 * Same lookup as select, but not suspending.
	 */
	override fun fetch(contentId: String): Int {
		return try {
			database.getArticleReactionDao().select(contentId)?.reactionType
				?: 0
		} catch (e: SQLException) {
			0
		}
	}
}
