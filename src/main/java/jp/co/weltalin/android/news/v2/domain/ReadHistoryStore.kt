/*
 * Contract for ReadingHistory entries: mark one read, load all as a Single, and delete some or
 * all.
 */
package jp.co.weltalin.android.news.v2.domain

interface ReadHistoryStore {
    fun setRead(data: ReadingHistory)
    fun load(): io.reactivex.Single<List<ReadingHistory>>
    fun delete(list: List<ReadingHistory>)
    fun deleteAll()
}
