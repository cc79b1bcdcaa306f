/*
 * Records and looks up read notice ids in the ReadNoticeInfoData table through the shared
 * DatabaseHelper; isNoticeRead counts rows whose infoid equals the id, and markNoticeRead writes
 * one.
 */
package jp.co.weltalin.android.news.libs.db;

import database.DatabaseHelper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.news.libs.read.data.ReadNoticeInfoData;

/**
 * 既読のお知らせ情報DBを扱う
 */
public class ReadNoticeInfoTable {

    private DatabaseHelper helper = null;

    public ReadNoticeInfoTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    public boolean isNoticeRead(final int id) {
        try {
            Dao<ReadNoticeInfoData, ?> dao = helper.getDao(ReadNoticeInfoData.class);
            QueryBuilder<ReadNoticeInfoData, ?> qb = dao.queryBuilder();
            Where<ReadNoticeInfoData, ?> where = qb.where();
            where.eq("infoid", id);
            // countOf runs SELECT COUNT over the matching rows; a count of 1 or more means read.
            long count = qb.countOf();
            if (count == 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            // On a SQLException the notice is treated as read.
            return true;
        }
    }

    public boolean markNoticeRead(final int id) {
        try {
            final Dao<ReadNoticeInfoData, ?> dao = helper.getDao(ReadNoticeInfoData.class);
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    ReadNoticeInfoData readNoticeInfoData = new ReadNoticeInfoData();
                    readNoticeInfoData.setId(id);
                    // createOrUpdate is keyed by the id, so repeated marks of one notice update a
                    // single row instead of inserting duplicates.
                    dao.createOrUpdate(readNoticeInfoData);
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            // A failure in getting the Dao or inside the batch task returns false instead of
            // throwing.
            return false;
        }
    }
}
