/*
 * Persists disliked articles, each a content id and an access time, in the DislikeArticleDto table
 * of the RoomDatabase given to the constructor. The constructor builds a REPLACE insert adapter
 * and a delete adapter keyed on contentId. insert and delete wrap those adapters in a transaction
 * of their own and return nothing to the caller. select and selectList bind a pooled query, map
 * the cursor by column name and build DTOs from it.
 */
package jp.co.weltalin.android.news.v2.repository;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores DislikeArticleDto objects in the DislikeArticleDto table. The table name in each SQL
 * string, not the class name, must match the schema.
 */
public final class DislikeArticleDaoImpl implements DislikeArticleDao {
    /**
     * This database is the source of every transaction and query in the class. No other state is
     * kept.
     */
    private final RoomDatabase __db;

    /**
     * A row that clashes on a unique or primary key is replaced rather than causing an error, so
     * repeating an insert overwrites the stored access time.
     */
    private final EntityInsertionAdapter<DislikeArticleDto> __insertionAdapterOfDislikeArticleDto;

    private final EntityDeletionOrUpdateAdapter<DislikeArticleDto> __deletionAdapterOfDislikeArticleDto;

    public DislikeArticleDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDislikeArticleDto = new EntityInsertionAdapter<DislikeArticleDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `DislikeArticleDto` (`contentId`,`accessTime`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final DislikeArticleDto value) {
                // Indexes 1 and 2 follow the column order in the INSERT string.
                stmt.bindString(1, value.getContentId());
                stmt.bindLong(2, value.getAccessTime());
            }
        };
        // Rows are matched on contentId alone, so the accessTime of the passed DTO has no effect
        // on which row is removed.
        this.__deletionAdapterOfDislikeArticleDto = new EntityDeletionOrUpdateAdapter<DislikeArticleDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `DislikeArticleDto` WHERE `contentId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final DislikeArticleDto value) {
                stmt.bindString(1, value.getContentId());
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(final List<DislikeArticleDto> dtoList) {
        // This throws if the call is made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handleMultiple is dropped, so callers cannot tell
            // whether any row matched. An empty list runs no statement.
            this.__deletionAdapterOfDislikeArticleDto.handleMultiple(dtoList);
            // This is skipped when a delete throws, so endTransaction rolls back every delete in
            // the list together.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final DislikeArticleDto dto) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insert, unlike insertAndReturnId, does not report the new row id, which matches this
            // method's void result.
            this.__insertionAdapterOfDislikeArticleDto.insert(dto);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DislikeArticleDto select(final String contendId) {
        final String _sql = "SELECT * FROM DislikeArticleDto WHERE contentId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // contendId fills the only placeholder, and the pooled statement was acquired with one
        // argument slot to match.
        _statement.bindString(_argIndex, contendId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
            final DislikeArticleDto _result;
            // If no row matches, the result is null. Any extra matching rows are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpContentId;
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                final long _tmpAccessTime;
                _tmpAccessTime = _cursor.getLong(_cursorIndexOfAccessTime);
                _result = new DislikeArticleDto(_tmpContentId,_tmpAccessTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // This runs on return and on exception, freeing the cursor and returning the statement
            // to the shared pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DislikeArticleDto> selectList() {
        final String _sql = "SELECT * FROM DislikeArticleDto";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
            // The list is presized from the row count. An empty table gives an empty list rather
            // than null.
            final List<DislikeArticleDto> _result = new ArrayList<DislikeArticleDto>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DislikeArticleDto _item;
                final String _tmpContentId;
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                final long _tmpAccessTime;
                _tmpAccessTime = _cursor.getLong(_cursorIndexOfAccessTime);
                _item = new DislikeArticleDto(_tmpContentId,_tmpAccessTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
