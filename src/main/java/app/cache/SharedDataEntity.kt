package app.cache

import androidx.room.Entity

/**
 * Rows live in table shared_data, which the DAO looks up by data_key.
 */
@Entity(tableName = "shared_data")
internal class SharedDataEntity
