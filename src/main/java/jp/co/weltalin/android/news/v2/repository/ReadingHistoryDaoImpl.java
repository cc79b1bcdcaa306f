/*
 * Stores the reading history in the ReadingHistoryDto table of the RoomDatabase given to the
 * constructor. Each row holds an article id and content id with a service code, title, category
 * and access time. Writes go through three objects built by the constructor: a REPLACE insert
 * adapter, a delete adapter that matches both articleId and contentId, and a reusable statement
 * that clears the table. Each write runs in its own transaction. The one read, select, returns an
 * RxJava Single whose query runs only when it is subscribed to, on whatever thread the
 * subscription uses, so calling select by itself does not touch the database.
 */
package jp.co.weltalin.android.news.v2.repository;

import io.reactivex.Single;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReadingHistoryDaoImpl implements ReadingHistoryDao {
    private final RoomDatabase __db;

    /**
     * A row that clashes on a unique or primary key is replaced instead of raising an error.
     */
    private final EntityInsertionAdapter<ReadingHistoryDto> __insertionAdapterOfReadingHistoryDto;

    /**
     * Both articleId and contentId of the passed DTO must match for a row to be removed. The
     * service code, title, category and time are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ReadingHistoryDto> __deletionAdapterOfReadingHistoryDto;

    /**
     * This is a reusable compiled DELETE with no WHERE clause, which empties the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ReadingHistoryDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadingHistoryDto = new EntityInsertionAdapter<ReadingHistoryDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ReadingHistoryDto` (`articleId`,`serviceCode`,`contentId`,`title`,`category`,`accessTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final ReadingHistoryDto value) {
                // Positions 1 to 6 follow the INSERT column list, and accessTime is the only
                // numeric value.
                stmt.bindString(1, value.getArticleId());
                stmt.bindString(2, value.getServiceCode());
                stmt.bindString(3, value.getContentId());
                stmt.bindString(4, value.getTitle());
                stmt.bindString(5, value.getCategory());
                stmt.bindLong(6, value.getAccessTime());
            }
        };
        this.__deletionAdapterOfReadingHistoryDto = new EntityDeletionOrUpdateAdapter<ReadingHistoryDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `ReadingHistoryDto` WHERE `articleId` = ? AND `contentId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final ReadingHistoryDto value) {
                stmt.bindString(1, value.getArticleId());
                stmt.bindString(2, value.getContentId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM ReadingHistoryDto";
                return _query;
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(final List<ReadingHistoryDto> dtoList) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // This runs one DELETE per DTO inside the single transaction. The summed row count is
            // dropped.
            this.__deletionAdapterOfReadingHistoryDto.handleMultiple(dtoList);
            // If any delete throws, this line is skipped and endTransaction rolls back the whole
            // batch.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired outside the transaction so that the outer finally can release
        // it whatever happens inside.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Returning the statement lets later deleteAll calls reuse it instead of compiling a
            // new one.
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insert(final ReadingHistoryDto dto) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Unlike insertAndReturnId, this does not report the row id.
            this.__insertionAdapterOfReadingHistoryDto.insert(dto);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<List<ReadingHistoryDto>> select() {
        final String _sql = "SELECT * FROM ReadingHistoryDto";
        // The statement is acquired now but tied to the callable's lifetime. It is released only
        // in finalize, when the callable is garbage collected, not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createSingle signals a null result from the callable as an error. call always
        // returns a list, so an empty table emits an empty list.
        return RxRoom.createSingle(new Callable<List<ReadingHistoryDto>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            @Nullable
            public List<ReadingHistoryDto> call() throws Exception {
                // This runs on each subscription, so subscribing twice runs the query twice with
                // the same statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are resolved by name before the loop because SELECT * gives no
                    // guaranteed column order.
                    final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
                    final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
                    // The list is presized from the row count. Rows come in whatever order SQLite
                    // returns, since the query has no ORDER BY.
                    final List<ReadingHistoryDto> _result = new ArrayList<ReadingHistoryDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ReadingHistoryDto _item;
                        final String _tmpArticleId;
                        _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
                        final String _tmpServiceCode;
                        _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
                        final String _tmpContentId;
                        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final long _tmpAccessTime;
                        _tmpAccessTime = _cursor.getLong(_cursorIndexOfAccessTime);
                        _item = new ReadingHistoryDto(_tmpArticleId,_tmpServiceCode,_tmpContentId,_tmpTitle,_tmpCategory,_tmpAccessTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each call. The statement stays alive for later
                    // subscriptions.
                    _cursor.close();
                }
            }
        });
    }
}
