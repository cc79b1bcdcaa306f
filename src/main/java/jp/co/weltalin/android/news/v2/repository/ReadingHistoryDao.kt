/*
 * Declares Room operations on the ReadingHistoryDto table: insert replaces a row whose key
 * conflicts, select emits all rows once through an RxJava Single, and two deletes remove either
 * every row or the given rows.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface ReadingHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: ReadingHistoryDto)

    @Query("SELECT * FROM ReadingHistoryDto")
    fun select(): Single<List<ReadingHistoryDto>>

    @Query("DELETE FROM ReadingHistoryDto")
    fun deleteAll()

    @Delete
    fun delete(list: List<ReadingHistoryDto>)
}
