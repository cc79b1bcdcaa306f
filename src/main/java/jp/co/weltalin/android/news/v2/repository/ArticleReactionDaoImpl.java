/*
 * Persists article reactions, each a content id, an access time and an integer reaction type, in
 * the ArticleReactionDto table of the RoomDatabase given to the constructor. The constructor
 * builds one insert adapter and one delete adapter, each holding its SQL and its binding order.
 * insert and delete run those adapters inside a transaction of their own and report the new row id
 * or the count of deleted rows. select and selectList take a pooled query, read the cursor by
 * column name and rebuild DTOs. Every method first asserts that it is not being called from inside
 * a suspending transaction.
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

public final class ArticleReactionDaoImpl implements ArticleReactionDao {
    /**
     * Every adapter and query here runs against this database, and each write opens its own
     * transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * The conflict policy is REPLACE, so a row that clashes on a unique or primary key is replaced
     * instead of raising an error.
     */
    private final EntityInsertionAdapter<ArticleReactionDto> __insertionAdapterOfArticleReactionDto;

    /**
     * Rows are matched on contentId alone, so the access time and reaction type of the passed DTO
     * play no part in which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<ArticleReactionDto> __deletionAdapterOfArticleReactionDto;

    public ArticleReactionDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfArticleReactionDto = new EntityInsertionAdapter<ArticleReactionDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ArticleReactionDto` (`contentId`,`accessTime`,`reactionType`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final ArticleReactionDto value) {
                // Positions 1 to 3 follow the column list in the INSERT string above. Reordering
                // one side without the other stores values in the wrong columns.
                stmt.bindString(1, value.getContentId());
                stmt.bindLong(2, value.getAccessTime());
                stmt.bindLong(3, value.getReactionType());
            }
        };
        this.__deletionAdapterOfArticleReactionDto = new EntityDeletionOrUpdateAdapter<ArticleReactionDto>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `ArticleReactionDto` WHERE `contentId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final ArticleReactionDto value) {
                stmt.bindString(1, value.getContentId());
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column maps straight to a String, long or
        // int.
        return Collections.emptyList();
    }

    @Override
    public int delete(final List<ArticleReactionDto> dtoList) {
        // This throws if the call comes from inside a suspending transaction, before any
        // transaction is opened here.
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the DELETE once per DTO and adds up the changed-row
            // counts. For example, three DTOs of which one has no stored row give 2, and an empty
            // list gives 0.
            final int _total = __deletionAdapterOfArticleReactionDto.handleMultiple(dtoList);
            // Only marking success lets endTransaction commit. If any single delete throws, this
            // line is skipped and endTransaction rolls back the whole batch.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final ArticleReactionDto dto) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row.
            final long _result = this.__insertionAdapterOfArticleReactionDto.insertAndReturnId(dto);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ArticleReactionDto select(final String contendId) {
        final String _sql = "SELECT * FROM ArticleReactionDto WHERE contentId=?";
        // Takes a statement with one argument slot from a shared pool. The finally block must
        // release it so that it can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contendId);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory and null means the query cannot be
        // cancelled, so the cursor has to be closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name because SELECT * gives no fixed order. A missing
            // column throws instead of reading the wrong data.
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
            final int _cursorIndexOfReactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactionType");
            final ArticleReactionDto _result;
            // Only the first matching row is read. If no row matches, the method returns null
            // rather than throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpContentId;
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                final long _tmpAccessTime;
                _tmpAccessTime = _cursor.getLong(_cursorIndexOfAccessTime);
                final int _tmpReactionType;
                _tmpReactionType = _cursor.getInt(_cursorIndexOfReactionType);
                _result = new ArticleReactionDto(_tmpContentId,_tmpAccessTime,_tmpReactionType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, both on a normal
            // return and on an exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ArticleReactionDto> selectList() {
        final String _sql = "SELECT * FROM ArticleReactionDto";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
            final int _cursorIndexOfReactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactionType");
            // The list is presized from the row count. An empty table returns an empty list, never
            // null.
            final List<ArticleReactionDto> _result = new ArrayList<ArticleReactionDto>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleReactionDto _item;
                final String _tmpContentId;
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                final long _tmpAccessTime;
                _tmpAccessTime = _cursor.getLong(_cursorIndexOfAccessTime);
                final int _tmpReactionType;
                _tmpReactionType = _cursor.getInt(_cursorIndexOfReactionType);
                _item = new ArticleReactionDto(_tmpContentId,_tmpAccessTime,_tmpReactionType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
