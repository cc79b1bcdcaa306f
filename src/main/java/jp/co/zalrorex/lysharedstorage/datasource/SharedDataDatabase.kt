/*
 * Declares a Room database at schema version 1 whose only table comes from SharedDataEntity.
 */
package jp.co.zalrorex.lysharedstorage.datasource

import androidx.room.Database
import androidx.room.RoomDatabase
import app.cache.SharedDataEntity

@Database(entities = [SharedDataEntity::class], version = 1)
abstract class SharedDataDatabase : RoomDatabase() {
    companion object

}
