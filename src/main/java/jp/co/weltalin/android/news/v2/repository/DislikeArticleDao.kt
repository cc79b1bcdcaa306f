/*
 * Room data-access interface for disliked-article rows keyed by contentId. It can insert or
 * replace one row, look one up, list all rows and delete a batch.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DislikeArticleDao {

    /**
     * REPLACE means saving an existing contentId overwrites its accessTime instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: DislikeArticleDto)

    /**
     * Returns null when no row has this contentId.
     */
    @Query("SELECT * FROM DislikeArticleDto WHERE contentId=:contentId")
    fun select(contentId: String): DislikeArticleDto?

    @Query("SELECT * FROM DislikeArticleDto")
    fun selectList(): List<DislikeArticleDto>

    /**
     * Room matches each item by primary key, so only contentId counts. Items with no matching row
     * change nothing.
     */
    @Delete
    fun delete(list: List<DislikeArticleDto>)
}
