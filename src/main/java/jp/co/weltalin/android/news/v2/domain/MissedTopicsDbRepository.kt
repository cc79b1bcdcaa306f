/*
 * Defines local storage that clears, saves and fetches successful missed-topic states.
 */
package jp.co.weltalin.android.news.v2.domain

interface MissedTopicsDbRepository {
    fun deleteAll()
    fun save(missedTopicsList: List<TopicsUiState.Success>)
    fun fetch(): List<TopicsUiState.Success>
}
