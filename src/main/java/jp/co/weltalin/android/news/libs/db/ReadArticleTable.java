/*
 * Tells whether a URL is recorded as read by counting ReadArticle rows whose read_id contains it.
 */
package jp.co.weltalin.android.news.libs.db;

import database.DatabaseHelper;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import jp.co.weltalin.android.news.v2.repository.ReadArticle;

/**
 * 既読記事DBを扱う
 * 
 *
 */
public class ReadArticleTable {
    
    private DatabaseHelper helper = null;
    
    public ReadArticleTable(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    /**
     * Synchronized on the table object, so calls on one instance run one at a time.
     */
    public synchronized boolean isRead(String url) {
        try {
            Dao<ReadArticle, ?> dao = helper.getDao(ReadArticle.class);
            QueryBuilder<ReadArticle, ?> qb = dao.queryBuilder();
            Where<ReadArticle, ?> where = qb.where();
            where.like("read_id", "%" + url + "%");
            long count = qb.countOf();
            if (count == 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            // A database error reports the URL as read.
            return true;
        }
    }
}
