/*
 * Declares storage for read-article records: loading the newest ones or those in a time range,
 * marking an id as read, checking read status, and pruning old records.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.Date
import jp.co.weltalin.android.news.v2.repository.ReadArticle

interface ReadingHistoryRepository {
    fun loadLatestInternals(count: Int): List<ReadArticle>

    fun loadArticlesWithTerm(startTimeMillis: Long, endTimeMillis: Long?): List<ReadArticle>

    fun setRead(readId: String, serviceCode: String?, url: String?)

    fun isReadThisWeek(readId: String, today: Date): Boolean

    fun isRead(readId: String): Boolean

    fun deleteOldRecord(recordCount: Int)
}
