/*
 * Records and looks up read disaster ids in the ReadDisasterData table through the shared
 * DatabaseHelper. isDisasterRead counts rows whose disaster_id equals the id, and markDisasterRead
 * writes a row for it.
 */
package jp.co.weltalin.android.news.libs.db;

import database.DatabaseHelper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.news.libs.read.data.ReadDisasterData;

/**
 * 既読防災DBを扱う
 *
 */
public class ReadDisasterTable {

    private DatabaseHelper helper = null;

    public ReadDisasterTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    public boolean isDisasterRead(final int id) {
        try {
            Dao<ReadDisasterData, ?> dao = helper.getDao(ReadDisasterData.class);
            QueryBuilder<ReadDisasterData, ?> qb = dao.queryBuilder();
            Where<ReadDisasterData, ?> where = qb.where();
            where.eq("disaster_id", id);
            long count = qb.countOf();
            if (count == 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            // A database error reports the id as read rather than unread.
            return true;
        }
    }

    public boolean markDisasterRead(final int id) {
        try {
            final Dao<ReadDisasterData, ?> dao = helper.getDao(ReadDisasterData.class);
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    ReadDisasterData readDisasterData = new ReadDisasterData();
                    readDisasterData.setId(id);
                    // createOrUpdate updates the row when one with this id exists, so marking the
                    // same id twice leaves a single row.
                    dao.createOrUpdate(readDisasterData);
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            // Any exception, including one thrown inside the batch task, yields false.
            return false;
        }
    }
}
