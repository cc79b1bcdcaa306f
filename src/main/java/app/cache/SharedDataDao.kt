/*
 * Room data-access methods for the shared_data table, keyed by data_key: a blocking lookup that
 * returns null when no row matches, an insert that replaces any row with the same key, and a
 * suspending delete.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal abstract class SharedDataDao {
    @Query(
        """
            SELECT *
            FROM shared_data
            WHERE data_key = :key
        """
    )
    abstract fun findByKey(key: String): SharedDataEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(sharedData: SharedDataEntity)

    @Query(
        """
            DELETE
            FROM shared_data
            WHERE data_key = :key
        """
    )
    /**
     * Returns the number of rows removed, 0 or 1 because data_key is the primary key.
     */
    abstract suspend fun deleteByKey(key: String): Int
}
