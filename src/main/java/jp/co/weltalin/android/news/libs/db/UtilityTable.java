/*
 * Looks up and bulk-replaces UtilityBaseData rows through the shared DatabaseHelper. getUtility
 * returns the first row whose id column equals the given id, or null when none matches or the
 * query fails. replaceAll clears the table and writes the given list inside one callBatchTasks
 * call.
 */
package jp.co.weltalin.android.news.libs.db;

import database.DatabaseHelper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.utility.data.UtilityBaseData;

/**
 * ユーティリティDBを扱う
 * 
 *
 */
public class UtilityTable {
    
    private DatabaseHelper helper = null;
    
    public UtilityTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }
    
    /**
     * ユーティリティタイプごとのデータを取得
     * 
     * @param  id ユーティリティID
     * @return 該当データ、なければnull
     */
    public UtilityBaseData getUtility(String id) {
        List<UtilityBaseData> baseList = null;
        try {
            Dao<UtilityBaseData, ?> dao = helper.getDao(UtilityBaseData.class);
            QueryBuilder<UtilityBaseData, ?> qb = dao.queryBuilder();
            Where<UtilityBaseData, ?> where = qb.where();
            where.eq("id", id);
            PreparedQuery<UtilityBaseData> spotQuery = where.prepare();
            baseList = dao.query(spotQuery);
            
            if (baseList.size() == 0) {
                return null;
            }
            // When several rows share the id, only the first one returned is used.
            return baseList.get(0);
        } catch (SQLException e) {
            RennoZo.e(e);
            return null;
        }
    }
    
    /**
     * 全削除後全挿入する
     * 
     * @param list UtilityBaseData のリスト
     */
    public synchronized boolean replaceAll(final List<UtilityBaseData> list) {
        // The iterator is taken before the try, so a null list throws NullPointerException to the
        // caller instead of returning false.
        final Iterator<UtilityBaseData> iterator = list.iterator();
        try {
            final Dao<UtilityBaseData, ?> dao = helper.getDao(UtilityBaseData.class);
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Deleting first means the table ends up holding only the list's rows, and an
                    // empty list leaves it empty.
                    dao.deleteBuilder().delete();
                    while (iterator.hasNext()) {
                        UtilityBaseData data = iterator.next();
                        dao.createOrUpdate(data);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            RennoZo.e(e);
            // Errors go to RennoZo.e and are reported as false.
            return false;
        }
    }
}
