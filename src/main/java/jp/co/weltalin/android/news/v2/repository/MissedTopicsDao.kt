/*
 * Room access to the MissedTopicsDto table: read every row, insert a row that replaces any row
 * with the same key, or delete all rows.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MissedTopicsDao {

    @Query("SELECT * FROM MissedTopicsDto")
    fun selectList(): List<MissedTopicsDto>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: MissedTopicsDto): Long

    @Query("DELETE FROM MissedTopicsDto")
    fun deleteAll()
}
