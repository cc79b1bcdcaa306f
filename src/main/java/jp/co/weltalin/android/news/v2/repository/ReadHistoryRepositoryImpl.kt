/*
 * Records which articles the user has read as ReadArticle rows in an OrmLite table and answers
 * queries over them. Writes share one ReentrantLock: setRead hands a ReadUpdateCallable to a DAO
 * batch task that upserts one row, and deleteOldRecord trims the table to its newest rows by
 * createdMillis. Queries take no lock; the read checks match read_id by substring, and errors end
 * as false or an empty list, with some of them logged.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import com.j256.ormlite.dao.Dao
import database.DatabaseHelper
import java.sql.SQLException
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import jp.co.weltalin.android.news.libs.tools.RennoZo
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryRepository
import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek
import kotlin.concurrent.withLock

class ReadHistoryRepositoryImpl : ReadingHistoryRepository {

    /**
     * Internal so that ReadUpdateCallable can write through the same DAO; it is fetched once, when
     * the repository is built.
     */
    internal val dao: Dao<ReadArticle, Int> =
        DatabaseHelper.getHelper(
            ContextUtils.getAppContext()
        ).getDao(
            ReadArticle::class.java
        )

    /**
     * Keeps setRead and deleteOldRecord from running at the same time on this instance; the query
     * methods never take it.
     */
    private val lock = ReentrantLock()

    override fun isRead(readId: String): Boolean {
        return try {
            // Wildcards on both sides make this a substring test: readId "12" also matches a
            // stored "A123".
            dao.queryBuilder()
                .where()
                .like("read_id", "%$readId%")
                .countOf() != 0L
        } catch (e: SQLException) {
            false
        }
    }

    override fun isReadThisWeek(readId: String, today: Date): Boolean {
        return try {
            val startOfWeek = today.startOfWeek()
            // One millisecond before startOfDay(7) of the week start, used as the inclusive upper
            // bound of between.
            val endOfWeek = startOfWeek.startOfDay(7).time - 1

            dao.queryBuilder()
                .where()
                .between("created_time", startOfWeek.time, endOfWeek)
                .and()
                .like("read_id", "%$readId%")
                .countOf() != 0L
        } catch (e: SQLException) {
            false
        }
    }

    override fun setRead(readId: String, serviceCode: String?, url: String?) {
        try {
            lock.withLock {
                // createOrUpdate inside the callable inserts a new row or replaces the one with
                // the same id.
                dao.callBatchTasks(
                    ReadUpdateCallable(
                        serviceCode,
                        url,
                        readId,
                        this
                    )
                )
            }
        } catch (e: Exception) {
            RennoZo.e(e)
        }
    }

    override fun deleteOldRecord(recordCount: Int) {
        return try {
            lock.withLock {
                // Keep only the newest recordCount records
                val olds = dao.queryForAll()
                    .sortedWith(NewestFirstComparator()).drop(recordCount)
                // Example: 120 rows and recordCount 100 delete the 20 oldest; with 100 rows or
                // fewer nothing is deleted. A negative recordCount makes drop throw, which is
                // caught and logged.
                if (olds.isNotEmpty()) {
                    dao.delete(olds)
                }
            }
        } catch (e: Exception) {
            RennoZo.e(e)
        }
    }

    override fun loadArticlesWithTerm(
        startTimeMillis: Long, endTimeMillis: Long?
    ): List<ReadArticle> {

        return try {
            // The start moves back to the start of its day and a given end moves forward to the
            // end of its day, so whole days are covered; a null end leaves the range open.
            val startTime = TimeUtil.getStartOfDay(startTimeMillis)
            val whereTerm = if (endTimeMillis != null) {
                val endTime = TimeUtil.getEndOfDay(endTimeMillis)
                dao.queryBuilder().where().between(
                    "created_time",
                    startTime, endTime
                )
            } else {
                dao.queryBuilder().where().ge(
                    "created_time",
                    startTime
                )
            }
            val prepare = whereTerm.prepare()
            dao.query(prepare)
                .toList()
        } catch (e: Exception) {
            RennoZo.e(e)
            listOf()
        }
    }

    override fun loadLatestInternals(count: Int): List<ReadArticle> {
        return try {
            // Skips rows whose service_code is empty, which includes every read saved with a null
            // serviceCode, since ReadUpdateCallable stores those as "".
            val prepare = dao.queryBuilder()
                .where().ne("service_code", "")
                .prepare()

            // Every matching row is loaded, then sorted and cut in memory; a count above the row
            // count returns all rows.
            dao.query(prepare)
                .sortedWith(NewestFirstLimitComparator())
                .take(count)
        } catch (e: Exception) {
            RennoZo.e(e)
            listOf()
        }
    }
}
