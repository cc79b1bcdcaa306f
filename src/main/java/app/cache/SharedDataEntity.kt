/*
 * Room row for shared_data: a unique string key mapped to an optional byte array.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shared_data")
internal class SharedDataEntity(
    @PrimaryKey @ColumnInfo(name = "data_key") val key: String,
    @ColumnInfo(name = "value") val value: ByteArray?,
)
