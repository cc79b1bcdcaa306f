/*
 * Keeps per-follow-up access and update times, in seconds, in the ReadFollowUpListData table.
 * saveFollowUp prunes rows last accessed 604800 seconds or more ago, then writes the entry with
 * the current access time and the larger of the stored and given update times. getRecentFollowUps
 * lists rows accessed within that same window, newest first, and getAccessTime reads one entry's
 * access time. All three public methods synchronize on the instance.
 */
package jp.co.weltalin.android.news.libs.db;

import database.DatabaseHelper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.news.libs.read.data.ReadFollowUpListData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

public class ReadFollowUpListTable {
    private final DatabaseHelper helper;

    public ReadFollowUpListTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    public synchronized long getAccessTime(String followUpId) {
        // Stays 0 when no row matches or the query throws, and rows at 0 are excluded by
        // getRecentFollowUps.
        long accessTime = 0;

        try {
            Dao<ReadFollowUpListData, ?> dao = helper.getDao(ReadFollowUpListData.class);
            QueryBuilder<ReadFollowUpListData, ?> qb = dao.queryBuilder();
            Where<ReadFollowUpListData, ?> where = qb.where();
            where.eq("follow_up_id", followUpId);
            ReadFollowUpListData data = qb.queryForFirst();
            if (null != data) {
                accessTime = data.getAccessTime();
            }
        } catch (SQLException e) {
            RennoZo.e(e);
        }

        return accessTime;
    }

    public final synchronized List<ReadFollowUpListData> getRecentFollowUps(long limit) {
        List<ReadFollowUpListData> followUpList = new ArrayList<>();
        try {
            final Dao<ReadFollowUpListData, String> dao = helper.getDao(ReadFollowUpListData.class);
            QueryBuilder<ReadFollowUpListData, String> qb = dao.queryBuilder();
            // Sorted by access_time descending and capped at limit rows; only the access_time
            // column is selected.
            qb.selectColumns("access_time").orderBy("access_time", false).limit(limit);
            Where<ReadFollowUpListData, String> where = qb.where();
            // 604800秒(7日)以内にアクセスしたもの
            where.and(
                    where.gt("access_time", 0),
                    where.gt("access_time", (System.currentTimeMillis() / 1000) - 604800L));
            // where.prepare() builds the whole query, including the ordering and limit set above;
            // with now = 1,000,000 s a row needs access_time above 395,200.
            PreparedQuery<ReadFollowUpListData> readFollowUpQuery = where.prepare();
            followUpList = dao.query(readFollowUpQuery);
        } catch (SQLException e) {
            RennoZo.e(e);
        }
        // On a SQLException the initial empty list is returned.
        return followUpList;
    }

    public synchronized boolean saveFollowUp(final String followUpId, final long lastUpdated) {
        try {
            final Dao<ReadFollowUpListData, String> dao = helper.getDao(ReadFollowUpListData.class);
            dao.callBatchTasks(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    // Access time is stored in seconds, matching the 604800-second window used for
                    // pruning and listing.
                    long accessTime = System.currentTimeMillis() / 1000L;

                    // 古いデータを削除
                    DeleteBuilder<?, ?> del = dao.deleteBuilder();
                    Where<?, ?> delWhere = del.where();
                    // Pruning runs before the lookup, so an entry last accessed a week or more ago
                    // loses its stored update time.
                    delWhere.le("access_time", accessTime - 604800L);
                    del.delete();

                    long updateTime = 0;
                    // 既存のupdateTimeを取得
                    if (dao.idExists(followUpId)) {
                        QueryBuilder<ReadFollowUpListData, ?> qb = dao.queryBuilder();
                        Where<ReadFollowUpListData, ?> w = qb.where();
                        w.eq("follow_up_id", followUpId);
                        PreparedQuery<ReadFollowUpListData> readFollowUpQuery = w.prepare();
                        List<ReadFollowUpListData> followUpList = dao.query(readFollowUpQuery);
                        updateTime = followUpList.get(0).getUpdateTime();
                    }

                    // データがある場合はlastUpdatedが大きい方を採用
                    ReadFollowUpListData data = new ReadFollowUpListData();
                    data.setId(followUpId);
                    // Keeps the larger update time: stored 500 and lastUpdated 300 give 500, while
                    // stored 200 and lastUpdated 300 give 300.
                    data.setUpdateTime((updateTime > lastUpdated) ? updateTime : lastUpdated);
                    data.setAccessTime(accessTime);
                    dao.createOrUpdate(data);
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            // Any failure in pruning, lookup or write returns false.
            return false;
        }
    }
}
