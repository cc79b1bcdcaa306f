/*
 * Reads per-category reading counts as one asynchronous ReadingReport.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface ReadingReportRepository {
    /**
     * By default the window starts one week (604,800,000 ms) before the call.
     */
    fun readCountByCategory(fromTime: Long = System.currentTimeMillis() - MAX_RECORD_TERM, isRanking: Boolean = false): Single<ReadingReport>

    companion object {
        /**
         * 記事を読んだか判定する際の期限（1週間）
         */
        const val MAX_RECORD_TERM = 1000 * 60 * 60 * 24 * 7L
    }
}
