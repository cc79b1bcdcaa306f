/*
 * Room access to stored article reactions: list every row, look one up by contentId, upsert a row,
 * and delete rows in bulk.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ArticleReactionDao {
	@Query("SELECT * FROM ArticleReactionDto")
	fun selectList(): List<ArticleReactionDto>

	@Query("SELECT * FROM ArticleReactionDto WHERE contentId=:contentId")
	fun select(contentId: String): ArticleReactionDto?

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(data: ArticleReactionDto): Long

	/**
	 * Room matches each given row by its contentId primary key and returns how many rows were
	 * removed.
	 */
	@Delete
	fun delete(list: List<ArticleReactionDto>): Int
}
