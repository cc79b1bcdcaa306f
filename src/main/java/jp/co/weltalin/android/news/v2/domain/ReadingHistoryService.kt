package jp.co.weltalin.android.news.v2.domain

/**
 * Holds ReadingHistory entries. The cap is shared as ReadingHistoryService.MAX_RECORD_COUNT.
 */
interface ReadingHistoryService {
    companion object {
        // 閲覧記録の最大保存件数
        const val MAX_RECORD_COUNT = 1000
    }

    fun add(data: ReadingHistory): io.reactivex.Completable
    fun allCount(): io.reactivex.Single<Int>
    fun loadLatest(count: Int): io.reactivex.Single<List<ReadingHistory>>
    fun deleteAll()
}
