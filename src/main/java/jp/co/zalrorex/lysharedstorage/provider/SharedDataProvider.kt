package jp.co.zalrorex.lysharedstorage.provider

import android.content.ContentProvider
import android.database.Cursor
import app.cache.SharedDataDao
import app.cache.SharedDataEntity
import kotlinx.coroutines.runBlocking

abstract class SharedDataProvider : ContentProvider() {

    private lateinit var database: SharedDataDao
    private lateinit var dataEncryptor: DataEncryptor

    private fun query(key: String): SharedDataEntity? {
        // runBlocking holds the calling thread until the DAO call finishes, because
        // ContentProvider methods must return their result synchronously.
        val sharedData = runBlocking {
            database.findByKey(key)
        }
        return sharedData
    }

    private fun insert(sharedData: SharedDataEntity) {
        // Entities are encrypted before the DAO sees them, so only the encrypted form is stored.
        runBlocking {
            database
                .insert(sharedData.encrypt(dataEncryptor))
        }
    }

    private fun delete(key: String): Int {
        return runBlocking {
            database.deleteByKey(key)
        }
    }

    companion object {

        /**
         * Encrypts this entity with [dataEncryptor] before it is stored.
         */
        private fun SharedDataEntity.encrypt(
            dataEncryptor: DataEncryptor,
        ): SharedDataEntity =
            TODO()

        /**
         * Reads the "value" column of the first row as a [ByteArray].
         *
         * @return Column data, or null if the cursor has no rows or the value is null
         * @see SharedDataEntity
         */
        fun Cursor.readValueBytes(): ByteArray? {
            // On an empty cursor moveToFirst is false, so takeIf yields null and no column is
            // read.
            return takeIf { it.moveToFirst() }?.let {
                val index = it.getColumnIndex("value")
                if (!it.isNull(index)) it.getBlob(index) else null
            }
        }
    }
}
