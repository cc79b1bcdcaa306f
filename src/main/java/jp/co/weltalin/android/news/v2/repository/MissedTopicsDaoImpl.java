/*
 * Keeps missed topics in the MissedTopicsDto table, eight columns per row from topicsId to precis,
 * using the RoomDatabase given to the constructor. Rows are added one at a time through a REPLACE
 * insert adapter, cleared all at once through a reusable DELETE statement, and read back only as a
 * full list. There is no lookup or delete for a single topic. deleteAll and each insert commit
 * separately, so a sequence of them is not atomic unless the caller wraps it in an outer
 * transaction.
 */
package jp.co.weltalin.android.news.v2.repository;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MissedTopicsDaoImpl implements MissedTopicsDao {
    private final RoomDatabase __db;

    /**
     * On a key clash, REPLACE means re-inserting a topic overwrites all eight of its stored
     * columns.
     */
    private final EntityInsertionAdapter<MissedTopicsDto> __insertionAdapterOfMissedTopicsDto;

    /**
     * This compiled DELETE statement is reused across calls. acquire hands it out, and release
     * must give it back after every use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MissedTopicsDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMissedTopicsDto = new EntityInsertionAdapter<MissedTopicsDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `MissedTopicsDto` (`topicsId`,`label`,`title`,`commentCount`,`publishedTime`,`thumbnailUrl`,`squareThumbnailUrl`,`precis`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final MissedTopicsDto value) {
                // Positions 1 to 8 match the column list above. commentCount is bound as a long
                // from an int, and every other field is bound as a string.
                stmt.bindString(1, value.getTopicsId());
                stmt.bindString(2, value.getLabel());
                stmt.bindString(3, value.getTitle());
                stmt.bindLong(4, value.getCommentCount());
                stmt.bindString(5, value.getPublishedTime());
                stmt.bindString(6, value.getThumbnailUrl());
                stmt.bindString(7, value.getSquareThumbnailUrl());
                stmt.bindString(8, value.getPrecis());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is removed.
                final String _query = "DELETE FROM MissedTopicsDto";
                return _query;
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts, and the outer finally returns
        // it even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // The number of rows removed is discarded, so an empty table is not an error.
                _stmt.executeUpdateDelete();
                // Without this, endTransaction rolls the delete back.
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public long insert(final MissedTopicsDto dto) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row.
            final long _result = this.__insertionAdapterOfMissedTopicsDto.insertAndReturnId(dto);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MissedTopicsDto> selectList() {
        final String _sql = "SELECT * FROM MissedTopicsDto";
        // There are zero argument slots because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is resolved by name once, before the loop, so the SELECT * column order
            // does not matter. A renamed column throws IllegalArgumentException here.
            final int _cursorIndexOfTopicsId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicsId");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfPublishedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedTime");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfSquareThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "squareThumbnailUrl");
            final int _cursorIndexOfPrecis = CursorUtil.getColumnIndexOrThrow(_cursor, "precis");
            // The list is presized from the row count. An empty table yields an empty list.
            final List<MissedTopicsDto> _result = new ArrayList<MissedTopicsDto>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MissedTopicsDto _item;
                final String _tmpTopicsId;
                _tmpTopicsId = _cursor.getString(_cursorIndexOfTopicsId);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpCommentCount;
                // The value is read back as an int for the DTO constructor, although it was
                // written with bindLong.
                _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                final String _tmpPublishedTime;
                _tmpPublishedTime = _cursor.getString(_cursorIndexOfPublishedTime);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final String _tmpSquareThumbnailUrl;
                _tmpSquareThumbnailUrl = _cursor.getString(_cursorIndexOfSquareThumbnailUrl);
                final String _tmpPrecis;
                _tmpPrecis = _cursor.getString(_cursorIndexOfPrecis);
                // Arguments follow the DTO constructor's order, with topicsId first and precis
                // last.
                _item = new MissedTopicsDto(_tmpTopicsId,_tmpLabel,_tmpTitle,_tmpCommentCount,_tmpPublishedTime,_tmpThumbnailUrl,_tmpSquareThumbnailUrl,_tmpPrecis);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every exit, including
            // exceptions while mapping rows.
            _cursor.close();
            _statement.release();
        }
    }
}
