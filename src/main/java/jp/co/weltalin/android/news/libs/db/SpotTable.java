/*
 * Reads and replaces SpotData rows through the shared DatabaseHelper. getSpotsByCategory returns
 * one category's spots ordered by ascending priority, with each spot's deep-link JSON parsed into
 * deep-link data. replaceAll deletes every row and writes the given list in one batch call, and
 * deleteAll only deletes.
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
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.base.parser.DeepLinkDataParser;
import jp.co.weltalin.android.news.libs.spot.data.SpotData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

/**
 * スポットDBを扱う
 * 
 *
 */
public class SpotTable {
    
    private DatabaseHelper helper = null;
    
    public SpotTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }
    
    public List<SpotData> getSpotsByCategory(String cat) {
        List<SpotData> spotList = null;
        try {
            Dao<SpotData, ?> dao = helper.getDao(SpotData.class);
            QueryBuilder<SpotData, ?> qb = dao.queryBuilder();
            // true means ascending, so priority 1 comes before priority 2.
            qb.orderBy("priority", true);
            Where<SpotData, ?> where = qb.where();
            where.eq("category", cat);
            PreparedQuery<SpotData> spotQuery = where.prepare();
            spotList = dao.query(spotQuery);

            // An empty result becomes null, as does a SQLException, so null covers both cases.
            if (spotList.size() == 0) {
                spotList = null;
            } else {
                // deep links
                for (SpotData spotData : spotList) {
                    try {
                        spotData.setDeepLinkData(DeepLinkDataParser.parse(spotData.getDeepLinkJson()));
                    } catch (DataParserException e) {
                        RennoZo.e(e);
                        // Skips an unparsable deep-link JSON. That spot gets no setDeepLinkData
                        // call, the ones after it are still parsed, and the list is returned.
                        continue;
                    }
                }
            }
        } catch (SQLException e) {
            spotList = null;
            RennoZo.e(e);
        }
        return spotList;
    }

    public void deleteAll() {
        try {
            Dao<SpotData, ?> dao = helper.getDao(SpotData.class);
            DeleteBuilder<SpotData, ?> del = dao.deleteBuilder();
            // A delete builder with no where clause removes every row; errors go to RennoZo.e and
            // are not reported to the caller.
            del.delete();
        } catch (SQLException e) {
            RennoZo.e(e);
        }
    }

    public boolean replaceAll(final List<SpotData> spots) {
        try {
            final Dao<SpotData, ?> dao = helper.getDao(SpotData.class);
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Rows are cleared before inserting, so a spot missing from the new list is
                    // gone afterwards, and an empty list leaves the table empty.
                    dao.deleteBuilder().delete();
                    for (SpotData spotData : spots) {
                        dao.createOrUpdate(spotData);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            RennoZo.e(e);
            // Any failure, including a null list throwing inside the task, returns false.
            return false;
        }
    }
}
