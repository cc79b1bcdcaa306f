/*
 * Stores, clears and reads missed topics through the MissedTopicsDao of a NewsDatabase. save
 * converts each TopicsUiState.Success to a MissedTopicsDto, and fetch maps each stored row back.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.datasource.NewsDatabase
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.MissedTopicsDbRepository

class MissedTopicsRepositoryImpl(
    private val database: NewsDatabase = NewsDatabaseHolder.getDatabase()
) : MissedTopicsDbRepository {
    override fun save(missedTopicsList: List<TopicsUiState.Success>) {
        // Rows are inserted one by one, so an exception partway leaves the earlier topics stored.
        missedTopicsList.forEach { missedTopic ->
            database.getMissedTopicsDao().insert(MissedTopicsDto(missedTopic))
        }
    }

    override fun deleteAll() {
        database.getMissedTopicsDao().deleteAll()
    }

    override fun fetch(): List<TopicsUiState.Success> {
        return database.getMissedTopicsDao().selectList().map { it.toMissedTopics() }
    }
}
