/*
 * Keeps reading history in NewsDatabase through its reading-history DAO, converting between
 * ReadingHistory objects and ReadingHistoryDto rows. Reads come back as an RxJava Single, while
 * inserts, list deletes and delete-all are each wrapped in a lambda handed to
 * NewsDatabaseMigrations.executeInBackground.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.datasource.NewsDatabase
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseMigrations
import jp.co.weltalin.android.news.v2.domain.ReadHistoryStore
import jp.co.weltalin.android.news.v2.domain.ReadingHistory

internal class ReadingHistoryRepositoryImpl(
    private val database: NewsDatabase = NewsDatabaseHolder.getDatabase()
) : ReadHistoryStore {

    /**
     * Each row becomes a ReadingHistory in query order; an empty table yields an empty list.
     */
    override fun load(): Single<List<ReadingHistory>> {
        return database.getReadingHistoryDao()
            .select()
            .map { dtoList -> dtoList.map { it.toReadingHistory() } }
    }

    /**
     * This and the other write methods return Unit, so callers get no signal when the DAO call
     * finishes or fails.
     */
    override fun deleteAll() {
        NewsDatabaseMigrations.executeInBackground { database.getReadingHistoryDao().deleteAll() }
    }

    override fun setRead(data: ReadingHistory) {
        NewsDatabaseMigrations.executeInBackground {
            database.getReadingHistoryDao().insert(ReadingHistoryDto(data))
        }
    }

    override fun delete(list: List<ReadingHistory>) {
        NewsDatabaseMigrations.executeInBackground {
            database.getReadingHistoryDao().delete(list.map { ReadingHistoryDto(it) })
        }
    }
}
