/*
 * Answers loadLatestRead by delegating to ReadFollowUpListTable.getRecentFollowUps, with the count
 * widened to Long.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.db.ReadFollowUpListTable
import jp.co.weltalin.android.news.libs.read.data.ReadFollowUpListData
import jp.co.weltalin.android.news.v2.domain.LatestReadRepository

class LatestReadRepositoryImpl : LatestReadRepository {

    /**
     * ContextUtils.getAppContext() is called once, when the repository is constructed, not on each
     * load.
     */
    private val readTable = ReadFollowUpListTable(ContextUtils.getAppContext())

    override fun loadLatestRead(count: Int): List<ReadFollowUpListData> {
        return readTable.getRecentFollowUps(count.toLong())
    }
}
