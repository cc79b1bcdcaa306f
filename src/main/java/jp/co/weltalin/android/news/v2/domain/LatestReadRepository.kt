/*
 * Contract for fetching recent read-history entries, with the count supplied by the caller.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.read.data.ReadFollowUpListData

interface LatestReadRepository {
    fun loadLatestRead(count: Int): List<ReadFollowUpListData>
}
