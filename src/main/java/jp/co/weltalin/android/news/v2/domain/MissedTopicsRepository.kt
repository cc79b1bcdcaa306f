/*
 * Declares access to missed topics from local storage and as a remote RxJava Single. It also
 * declares saving them and checking whether the display interval has passed.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import io.reactivex.Single

interface MissedTopicsRepository {

    companion object {
        // 3時間
        const val ELAPSED_TIME = 3 * 60 * 60 * 1000L // 10800000 ms
    }

    fun getFromLocal(missedTopicsPattern: TopMissedTopics.Pattern): List<TopicsUiState.Success>
    fun get(missedTopicsPattern: TopMissedTopics.Pattern): Single<List<TopicsUiState>>
    fun save(list: List<TopicsUiState.Success>)
    
    /**
     * 一定時間経過していたらtrue返す
     */
    fun missedTopicsDisplayTimePassed(): Boolean
}
