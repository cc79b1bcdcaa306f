package jp.co.weltalin.android.news.v2.domain

/**
 * Holds ReadingHistory entries. The cap is shared as RecordStore.MAX_RECORD_COUNT.
 */
interface RecordStore {
    companion object {
        // 閲覧記録の最大保存件数
        const val MAX_RECORD_COUNT = 1000
    }

    fun add(data: ReadingHistory): I2.a_2
    fun allCount(): I2.u_2<Int>
    fun loadLatest(count: Int): I2.u_2<List<ReadingHistory>>
    fun deleteAll()
}
