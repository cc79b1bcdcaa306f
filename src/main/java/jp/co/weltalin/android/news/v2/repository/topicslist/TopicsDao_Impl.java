/*
 * Maps TopicsEntity objects to and from the 41 columns of the TopicsDto SQLite table through the
 * Room library, and answers counts, single-row lookups and list reads. All operations share one
 * RoomDatabase: writes go through two entity adapters and two reusable delete statements built
 * once in the constructor, each binding its parameters in the exact column order of its SQL. Reads
 * bind their arguments when the method is called, then either query at once or wrap the query in
 * an RxJava Single that runs it again on every subscription. Every read rebuilds entities column
 * by column and turns stored 0/1 integers back into booleans.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist;

import io.reactivex.Single;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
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

/**
 * Reads and writes rows of the `TopicsDto` table as TopicsEntity objects. Counts and list reads
 * return a Single that queries on subscription. Single-row selects and all writes run on the
 * calling thread, and each write runs in its own transaction.
 */
public final class TopicsDao_Impl implements TopicsDao {
    /**
     * Database every method queries and every write opens its transaction on. The adapters and
     * shared statements below are bound to this same instance in the constructor, so all of them
     * take part in the same transactions.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT SQL and the code that copies each TopicsEntity getter into its placeholder.
     * insert(List) hands the whole list to it inside one transaction.
     */
    private final EntityInsertionAdapter<TopicsEntity> __insertionAdapterOfTopicsDto;

    /**
     * Holds the UPDATE SQL that rewrites every column of the row found by the entity's own id and
     * category. update(TopicsEntity) calls it inside a transaction.
     */
    private final EntityDeletionOrUpdateAdapter<TopicsEntity> __updateAdapterOfTopicsDto;

    /**
     * Reusable DELETE with one placeholder for the category. delete(String) acquires it, binds the
     * category, runs it and returns it, so repeated deletes can share one statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reusable DELETE with no WHERE clause, so running it empties the whole table. It is used only
     * by delete() with no arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete_1;

    /**
     * Builds the two adapters and two delete statements against the given database; nothing is
     * queried here, so constructing the DAO costs no database work. Each anonymous class only
     * supplies SQL text and binding code, and the database runs it later when a write method asks.
     */
    public TopicsDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The adapter binds one entity per statement run, so a list of three entities runs this
        // INSERT three times with fresh bindings each time.
        this.__insertionAdapterOfTopicsDto = new EntityInsertionAdapter<TopicsEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // 41 column names and 41 placeholders; the Nth placeholder takes the Nth column.
                // OR ABORT means a row that breaks a table constraint makes the statement fail
                // with an exception, and the enclosing transaction in insert(List) then rolls back
                // the rows already added from the same list.
                return "INSERT OR ABORT INTO `TopicsDto` (`id`,`topicsTitle`,`shareTitle`,`shareUrl`,`commentCount`,`displayDate`,`cpName`,`mediaId`,`category`,`createTime`,`priority`,`commentatorProfileImageUrl1`,`commentatorProfileImageUrl2`,`commentatorProfileImageUrl3`,`isExtra`,`isNew`,`isLive`,`isOriginal`,`isCommentatorComment`,`articleTitle`,`articleDescription`,`articleLinkText`,`articleLinkUrl`,`articlePhotoLinkUrl`,`articlePhotoLinkType`,`imageUrl`,`imageHeight`,`imageWidth`,`hdImageUrl`,`hdImageHeight`,`hdImageWidth`,`wideImageUrl`,`wideImageHeight`,`wideImageWidth`,`imageCpName`,`shannonContentId`,`shannonIdType`,`snsModuleHtml`,`snsModuleWidth`,`snsModuleHeight`,`authorName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final TopicsEntity value) {
                // Bind indices start at 1 and follow the column list of the INSERT exactly.
                // Adding, removing or reordering a column here without doing the same in the SQL
                // shifts every later value into the wrong column; for example, skipping shareTitle
                // would put shareUrl into column 3.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getTopicsTitle());
                stmt.bindString(3, value.getShareTitle());
                stmt.bindString(4, value.getShareUrl());
                // Integer fields are bound with bindLong, so an int getter value is widened to
                // long before it is stored.
                stmt.bindLong(5, value.getCommentCount());
                stmt.bindString(6, value.getDisplayDate());
                stmt.bindString(7, value.getCpName());
                stmt.bindString(8, value.getMediaId());
                stmt.bindString(9, value.getCategory());
                stmt.bindLong(10, value.getCreateTime());
                stmt.bindLong(11, value.getPriority());
                stmt.bindString(12, value.getCommentatorProfileImageUrl1());
                stmt.bindString(13, value.getCommentatorProfileImageUrl2());
                stmt.bindString(14, value.getCommentatorProfileImageUrl3());
                final int _tmp;
                // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1
                // and false becomes 0. The reads turn any non-zero value back into true.
                _tmp = value.isExtra() ? 1 : 0;
                stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isNew() ? 1 : 0;
                stmt.bindLong(16, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isLive() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isOriginal() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isCommentatorComment() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
                stmt.bindString(20, value.getArticleTitle());
                stmt.bindString(21, value.getArticleDescription());
                stmt.bindString(22, value.getArticleLinkText());
                stmt.bindString(23, value.getArticleLinkUrl());
                stmt.bindString(24, value.getArticlePhotoLinkUrl());
                // Photo link type is stored as an integer, like the image sizes bound after it.
                stmt.bindLong(25, value.getArticlePhotoLinkType());
                stmt.bindString(26, value.getImageUrl());
                stmt.bindLong(27, value.getImageHeight());
                stmt.bindLong(28, value.getImageWidth());
                stmt.bindString(29, value.getHdImageUrl());
                stmt.bindLong(30, value.getHdImageHeight());
                stmt.bindLong(31, value.getHdImageWidth());
                stmt.bindString(32, value.getWideImageUrl());
                stmt.bindLong(33, value.getWideImageHeight());
                stmt.bindLong(34, value.getWideImageWidth());
                stmt.bindString(35, value.getImageCpName());
                stmt.bindString(36, value.getShannonContentId());
                stmt.bindString(37, value.getShannonIdType());
                stmt.bindString(38, value.getSnsModuleHtml());
                stmt.bindLong(39, value.getSnsModuleWidth());
                stmt.bindLong(40, value.getSnsModuleHeight());
                // Index 41 is the last placeholder; any new column must extend both this list and
                // the SQL to index 42 and beyond.
                stmt.bindString(41, value.getAuthorName());
            }
        };
        // Unlike the insertion adapter, this one matches an existing row and writes over it;
        // handle() reports how many rows changed, a number update(TopicsEntity) does not use.
        this.__updateAdapterOfTopicsDto = new EntityDeletionOrUpdateAdapter<TopicsEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // 41 SET placeholders plus 2 in the WHERE clause make 43 bindings. OR ABORT makes
                // a constraint clash fail the statement rather than skip or replace rows. A row is
                // found only when both id and category match the entity, so the same id under
                // another category is left untouched.
                return "UPDATE OR ABORT `TopicsDto` SET `id` = ?,`topicsTitle` = ?,`shareTitle` = ?,`shareUrl` = ?,`commentCount` = ?,`displayDate` = ?,`cpName` = ?,`mediaId` = ?,`category` = ?,`createTime` = ?,`priority` = ?,`commentatorProfileImageUrl1` = ?,`commentatorProfileImageUrl2` = ?,`commentatorProfileImageUrl3` = ?,`isExtra` = ?,`isNew` = ?,`isLive` = ?,`isOriginal` = ?,`isCommentatorComment` = ?,`articleTitle` = ?,`articleDescription` = ?,`articleLinkText` = ?,`articleLinkUrl` = ?,`articlePhotoLinkUrl` = ?,`articlePhotoLinkType` = ?,`imageUrl` = ?,`imageHeight` = ?,`imageWidth` = ?,`hdImageUrl` = ?,`hdImageHeight` = ?,`hdImageWidth` = ?,`wideImageUrl` = ?,`wideImageHeight` = ?,`wideImageWidth` = ?,`imageCpName` = ?,`shannonContentId` = ?,`shannonIdType` = ?,`snsModuleHtml` = ?,`snsModuleWidth` = ?,`snsModuleHeight` = ?,`authorName` = ? WHERE `id` = ? AND `category` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final TopicsEntity value) {
                // Indices 1 to 41 bind the same getters in the same order as the INSERT, so the
                // SET list and this order must change together.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getTopicsTitle());
                stmt.bindString(3, value.getShareTitle());
                stmt.bindString(4, value.getShareUrl());
                stmt.bindLong(5, value.getCommentCount());
                stmt.bindString(6, value.getDisplayDate());
                stmt.bindString(7, value.getCpName());
                stmt.bindString(8, value.getMediaId());
                stmt.bindString(9, value.getCategory());
                stmt.bindLong(10, value.getCreateTime());
                stmt.bindLong(11, value.getPriority());
                stmt.bindString(12, value.getCommentatorProfileImageUrl1());
                stmt.bindString(13, value.getCommentatorProfileImageUrl2());
                stmt.bindString(14, value.getCommentatorProfileImageUrl3());
                final int _tmp;
                // Flags are stored as 1 or 0 here too, matching the encoding the INSERT writes and
                // the reads decode.
                _tmp = value.isExtra() ? 1 : 0;
                stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isNew() ? 1 : 0;
                stmt.bindLong(16, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isLive() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isOriginal() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isCommentatorComment() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
                stmt.bindString(20, value.getArticleTitle());
                stmt.bindString(21, value.getArticleDescription());
                stmt.bindString(22, value.getArticleLinkText());
                stmt.bindString(23, value.getArticleLinkUrl());
                stmt.bindString(24, value.getArticlePhotoLinkUrl());
                stmt.bindLong(25, value.getArticlePhotoLinkType());
                stmt.bindString(26, value.getImageUrl());
                stmt.bindLong(27, value.getImageHeight());
                stmt.bindLong(28, value.getImageWidth());
                stmt.bindString(29, value.getHdImageUrl());
                stmt.bindLong(30, value.getHdImageHeight());
                stmt.bindLong(31, value.getHdImageWidth());
                stmt.bindString(32, value.getWideImageUrl());
                stmt.bindLong(33, value.getWideImageHeight());
                stmt.bindLong(34, value.getWideImageWidth());
                stmt.bindString(35, value.getImageCpName());
                stmt.bindString(36, value.getShannonContentId());
                stmt.bindString(37, value.getShannonIdType());
                stmt.bindString(38, value.getSnsModuleHtml());
                stmt.bindLong(39, value.getSnsModuleWidth());
                stmt.bindLong(40, value.getSnsModuleHeight());
                stmt.bindString(41, value.getAuthorName());
                // Index 42 fills the WHERE id placeholder from the same entity that fills the SET
                // id, so the id written equals the id searched for and an update never moves a row
                // to a new id.
                stmt.bindString(42, value.getId());
                // Index 43 fills the WHERE category placeholder. If no row has this id and
                // category pair, the UPDATE changes nothing and raises no error.
                stmt.bindString(43, value.getCategory());
            }
        };
        // Shared delete for one category; the category is bound on each call, so one statement
        // object serves every category.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Deletes every row whose category equals the bound value. With rows in categories
                // a, a and b, binding a removes two rows and leaves one.
                final String _query = "DELETE FROM TopicsDto WHERE category = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // No WHERE clause, so every row in TopicsDto is removed, whatever its category.
                final String _query = "DELETE FROM TopicsDto";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because each column is stored directly as text, integer or 0/1 flag,
     * so no type converter is required to read or write any field.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Counts rows in one category and returns a Single. The category is bound when this method is
     * called, and the query itself runs each time the Single is subscribed.
     */
    @Override
    public Single<Integer> count(final String category) {
        final String _sql = "SELECT COUNT(*) FROM TopicsDto WHERE category = ?";
        // Takes a query object from Room's shared pool, sized for one argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding happens now, not at subscription, so every subscription of the returned Single
        // counts the category passed to this call.
        _statement.bindString(_argIndex, category);
        // The Callable runs the query when a subscriber subscribes. A Single cannot carry null,
        // which is why a missing value below is turned into an exception rather than returned.
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // Opens a cursor on the database without a cancellation signal, so a running count
                // cannot be cancelled through this call.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) without GROUP BY always yields one row, so this branch is taken
                    // even for an empty table, where the row holds 0.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // Column 0 is the single COUNT(*) value; a SQL NULL would be kept as null
                        // rather than read as 0.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // Turns a missing row or NULL value into EmptyResultSetException so the Single
                    // fails instead of emitting null. For COUNT(*) this does not happen: a
                    // category with no rows gives 0, and rows in categories a, a and b give 2 for
                    // a.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed whether reading succeeded or threw, so a failed count
                    // does not hold the cursor open.
                    _cursor.close();
                }
            }

            // The bound query is returned to the pool only when this Callable is
            // garbage-collected, not after each run, because every later subscription of the same
            // Single reuses the same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes every row in the given category as one transaction on the calling thread.
     */
    @Override
    public void delete(final String category) {
        // Room checks here that the call is not made from inside a suspending transaction before
        // blocking on the database.
        __db.assertNotSuspendingTransaction();
        // Takes the shared DELETE statement; it must be handed back through release in the outer
        // finally, whatever happens below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The category fills the only placeholder; it is bound before the transaction opens.
        _stmt.bindString(_argIndex, category);
        try {
            // Running even a single DELETE inside an explicit transaction means it is either fully
            // applied or fully rolled back.
            __db.beginTransaction();
            try {
                // Returns the number of deleted rows, which this method drops; callers cannot
                // learn how many rows went.
                _stmt.executeUpdateDelete();
                // Marks the work to be kept. If executeUpdateDelete throws, this line is skipped
                // and endTransaction rolls the delete back.
                __db.setTransactionSuccessful();
            } finally {
                // Ends the transaction in every case, committing only if it was marked successful
                // above.
                __db.endTransaction();
            }
        } finally {
            // Releasing in the outer finally hands the statement back even when beginning or
            // ending the transaction throws, so the next delete(String) can acquire it again.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Inserts all given entities in one transaction: either every row is stored or, if any insert
     * fails, none are.
     */
    @Override
    public void insert(final List<TopicsEntity> dto) {
        __db.assertNotSuspendingTransaction();
        // The transaction must be open before the adapter runs so that a failure on a later entity
        // also undoes the earlier ones. With entities A, B and C where B breaks a constraint, A is
        // rolled back as well and C is never tried.
        __db.beginTransaction();
        try {
            // Runs the INSERT once per entity in the list's order; an empty list runs nothing and
            // commits an empty transaction.
            __insertionAdapterOfTopicsDto.insert(dto);
            // Reached only if every insert succeeded; an exception from the adapter skips it.
            __db.setTransactionSuccessful();
        } finally {
            // Commits when marked successful, otherwise rolls back every row inserted by this
            // call.
            __db.endTransaction();
        }
    }

    /**
     * Looks up one row by id alone and returns it at once on the calling thread, or null when no
     * row has that id.
     */
    @Override
    public TopicsEntity select(final String id) {
        // The query filters only on id and has no LIMIT, so if the same id exists under several
        // categories more than one row can match and only the first one read is returned.
        final String _sql = "SELECT * FROM TopicsDto WHERE id = ?";
        // Takes a pooled query object sized for one argument; it is released in the finally below
        // once the row is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        // The same suspending-transaction check the writes make, done before the blocking query.
        __db.assertNotSuspendingTransaction();
        // Runs the query immediately on the current thread, unlike the Single-returning reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column position is looked up by name once, before any row is read, and the call
            // throws if the column is missing from the result. The row-reading code below depends
            // on all 41 indices.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTopicsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicsTitle");
            final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
            final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "cpName");
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfCommentatorProfileImageUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl1");
            final int _cursorIndexOfCommentatorProfileImageUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl2");
            final int _cursorIndexOfCommentatorProfileImageUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl3");
            final int _cursorIndexOfIsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtra");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
            final int _cursorIndexOfIsOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "isOriginal");
            final int _cursorIndexOfIsCommentatorComment = CursorUtil.getColumnIndexOrThrow(_cursor, "isCommentatorComment");
            final int _cursorIndexOfArticleTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTitle");
            final int _cursorIndexOfArticleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "articleDescription");
            final int _cursorIndexOfArticleLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkText");
            final int _cursorIndexOfArticleLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkUrl");
            final int _cursorIndexOfArticlePhotoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkUrl");
            final int _cursorIndexOfArticlePhotoLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkType");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
            final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
            final int _cursorIndexOfHdImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageUrl");
            final int _cursorIndexOfHdImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageHeight");
            final int _cursorIndexOfHdImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageWidth");
            final int _cursorIndexOfWideImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageUrl");
            final int _cursorIndexOfWideImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageHeight");
            final int _cursorIndexOfWideImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageWidth");
            final int _cursorIndexOfImageCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCpName");
            final int _cursorIndexOfShannonContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonContentId");
            final int _cursorIndexOfShannonIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonIdType");
            final int _cursorIndexOfSnsModuleHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHtml");
            final int _cursorIndexOfSnsModuleWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleWidth");
            final int _cursorIndexOfSnsModuleHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHeight");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
            final TopicsEntity _result;
            // moveToFirst returns false on an empty result, which leads to the null return;
            // otherwise only the first matching row is turned into an entity.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTopicsTitle;
                _tmpTopicsTitle = _cursor.getString(_cursorIndexOfTopicsTitle);
                final String _tmpShareTitle;
                _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                final String _tmpShareUrl;
                _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                final int _tmpCommentCount;
                // Integer columns are read with getInt, so each comes back as a Java int.
                _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                final String _tmpDisplayDate;
                _tmpDisplayDate = _cursor.getString(_cursorIndexOfDisplayDate);
                final String _tmpCpName;
                _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final int _tmpCreateTime;
                _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final String _tmpCommentatorProfileImageUrl1;
                _tmpCommentatorProfileImageUrl1 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl1);
                final String _tmpCommentatorProfileImageUrl2;
                _tmpCommentatorProfileImageUrl2 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl2);
                final String _tmpCommentatorProfileImageUrl3;
                _tmpCommentatorProfileImageUrl3 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl3);
                final boolean _tmpIsExtra;
                final int _tmp;
                // Reads the stored flag as an integer before turning it into a boolean.
                _tmp = _cursor.getInt(_cursorIndexOfIsExtra);
                // Any non-zero value counts as true; a stored 1 gives true and a stored 0 gives
                // false.
                _tmpIsExtra = _tmp != 0;
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                final boolean _tmpIsLive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive);
                _tmpIsLive = _tmp_2 != 0;
                final boolean _tmpIsOriginal;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsOriginal);
                _tmpIsOriginal = _tmp_3 != 0;
                final boolean _tmpIsCommentatorComment;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsCommentatorComment);
                _tmpIsCommentatorComment = _tmp_4 != 0;
                final String _tmpArticleTitle;
                _tmpArticleTitle = _cursor.getString(_cursorIndexOfArticleTitle);
                final String _tmpArticleDescription;
                _tmpArticleDescription = _cursor.getString(_cursorIndexOfArticleDescription);
                final String _tmpArticleLinkText;
                _tmpArticleLinkText = _cursor.getString(_cursorIndexOfArticleLinkText);
                final String _tmpArticleLinkUrl;
                _tmpArticleLinkUrl = _cursor.getString(_cursorIndexOfArticleLinkUrl);
                final String _tmpArticlePhotoLinkUrl;
                _tmpArticlePhotoLinkUrl = _cursor.getString(_cursorIndexOfArticlePhotoLinkUrl);
                final int _tmpArticlePhotoLinkType;
                _tmpArticlePhotoLinkType = _cursor.getInt(_cursorIndexOfArticlePhotoLinkType);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final int _tmpImageHeight;
                _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                final int _tmpImageWidth;
                _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                final String _tmpHdImageUrl;
                _tmpHdImageUrl = _cursor.getString(_cursorIndexOfHdImageUrl);
                final int _tmpHdImageHeight;
                _tmpHdImageHeight = _cursor.getInt(_cursorIndexOfHdImageHeight);
                final int _tmpHdImageWidth;
                _tmpHdImageWidth = _cursor.getInt(_cursorIndexOfHdImageWidth);
                final String _tmpWideImageUrl;
                _tmpWideImageUrl = _cursor.getString(_cursorIndexOfWideImageUrl);
                final int _tmpWideImageHeight;
                _tmpWideImageHeight = _cursor.getInt(_cursorIndexOfWideImageHeight);
                final int _tmpWideImageWidth;
                _tmpWideImageWidth = _cursor.getInt(_cursorIndexOfWideImageWidth);
                final String _tmpImageCpName;
                _tmpImageCpName = _cursor.getString(_cursorIndexOfImageCpName);
                final String _tmpShannonContentId;
                _tmpShannonContentId = _cursor.getString(_cursorIndexOfShannonContentId);
                final String _tmpShannonIdType;
                _tmpShannonIdType = _cursor.getString(_cursorIndexOfShannonIdType);
                final String _tmpSnsModuleHtml;
                _tmpSnsModuleHtml = _cursor.getString(_cursorIndexOfSnsModuleHtml);
                final int _tmpSnsModuleWidth;
                _tmpSnsModuleWidth = _cursor.getInt(_cursorIndexOfSnsModuleWidth);
                final int _tmpSnsModuleHeight;
                _tmpSnsModuleHeight = _cursor.getInt(_cursorIndexOfSnsModuleHeight);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                // Arguments are passed in the column order of the table, and this order must match
                // the constructor's parameter order; two swapped parameters of the same type would
                // compile and silently swap fields.
                _result = new TopicsEntity(_tmpId,_tmpTopicsTitle,_tmpShareTitle,_tmpShareUrl,_tmpCommentCount,_tmpDisplayDate,_tmpCpName,_tmpMediaId,_tmpCategory,_tmpCreateTime,_tmpPriority,_tmpCommentatorProfileImageUrl1,_tmpCommentatorProfileImageUrl2,_tmpCommentatorProfileImageUrl3,_tmpIsExtra,_tmpIsNew,_tmpIsLive,_tmpIsOriginal,_tmpIsCommentatorComment,_tmpArticleTitle,_tmpArticleDescription,_tmpArticleLinkText,_tmpArticleLinkUrl,_tmpArticlePhotoLinkUrl,_tmpArticlePhotoLinkType,_tmpImageUrl,_tmpImageHeight,_tmpImageWidth,_tmpHdImageUrl,_tmpHdImageHeight,_tmpHdImageWidth,_tmpWideImageUrl,_tmpWideImageHeight,_tmpWideImageWidth,_tmpImageCpName,_tmpShannonContentId,_tmpShannonIdType,_tmpSnsModuleHtml,_tmpSnsModuleWidth,_tmpSnsModuleHeight,_tmpAuthorName);
            } else {
                // No row had this id, so the caller receives null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor here, before the statement is released, frees it whether the row
            // was read or reading threw.
            _cursor.close();
            // Because this read runs only once, the pooled query can be returned right after use
            // instead of waiting for garbage collection as the Single-based reads do.
            _statement.release();
        }
    }

    /**
     * Returns a Single that reads every row in the table, across all categories, each time it is
     * subscribed.
     */
    @Override
    public Single<List<TopicsEntity>> selectList() {
        final String _sql = "SELECT * FROM TopicsDto";
        // Zero arguments to bind, so the pooled query object needs no placeholder slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<TopicsEntity>>() {
            @Override
            @Nullable
            public List<TopicsEntity> call() throws Exception {
                // Each subscription opens a fresh cursor, so it sees the table as it is at that
                // moment, not when selectList was called.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are resolved once per run and reused for every row in the
                    // loop.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTopicsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicsTitle");
                    final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
                    final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                    final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
                    final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "cpName");
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfCommentatorProfileImageUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl1");
                    final int _cursorIndexOfCommentatorProfileImageUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl2");
                    final int _cursorIndexOfCommentatorProfileImageUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl3");
                    final int _cursorIndexOfIsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtra");
                    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
                    final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
                    final int _cursorIndexOfIsOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "isOriginal");
                    final int _cursorIndexOfIsCommentatorComment = CursorUtil.getColumnIndexOrThrow(_cursor, "isCommentatorComment");
                    final int _cursorIndexOfArticleTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTitle");
                    final int _cursorIndexOfArticleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "articleDescription");
                    final int _cursorIndexOfArticleLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkText");
                    final int _cursorIndexOfArticleLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkUrl");
                    final int _cursorIndexOfArticlePhotoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkUrl");
                    final int _cursorIndexOfArticlePhotoLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkType");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
                    final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
                    final int _cursorIndexOfHdImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageUrl");
                    final int _cursorIndexOfHdImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageHeight");
                    final int _cursorIndexOfHdImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageWidth");
                    final int _cursorIndexOfWideImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageUrl");
                    final int _cursorIndexOfWideImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageHeight");
                    final int _cursorIndexOfWideImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageWidth");
                    final int _cursorIndexOfImageCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCpName");
                    final int _cursorIndexOfShannonContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonContentId");
                    final int _cursorIndexOfShannonIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonIdType");
                    final int _cursorIndexOfSnsModuleHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHtml");
                    final int _cursorIndexOfSnsModuleWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleWidth");
                    final int _cursorIndexOfSnsModuleHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHeight");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
                    // The list is sized to the cursor's row count up front, so a table of 500 rows
                    // fills the list without regrowing it.
                    final List<TopicsEntity> _result = new ArrayList<TopicsEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // turn and stops after the last one.
                    while (_cursor.moveToNext()) {
                        final TopicsEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTopicsTitle;
                        _tmpTopicsTitle = _cursor.getString(_cursorIndexOfTopicsTitle);
                        final String _tmpShareTitle;
                        _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                        final String _tmpShareUrl;
                        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        final String _tmpDisplayDate;
                        _tmpDisplayDate = _cursor.getString(_cursorIndexOfDisplayDate);
                        final String _tmpCpName;
                        _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                        final String _tmpMediaId;
                        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final int _tmpCreateTime;
                        _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpCommentatorProfileImageUrl1;
                        _tmpCommentatorProfileImageUrl1 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl1);
                        final String _tmpCommentatorProfileImageUrl2;
                        _tmpCommentatorProfileImageUrl2 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl2);
                        final String _tmpCommentatorProfileImageUrl3;
                        _tmpCommentatorProfileImageUrl3 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl3);
                        final boolean _tmpIsExtra;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtra);
                        // Non-zero stored values read as true, the same rule the single-row
                        // selects use.
                        _tmpIsExtra = _tmp != 0;
                        final boolean _tmpIsNew;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                        _tmpIsNew = _tmp_1 != 0;
                        final boolean _tmpIsLive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive);
                        _tmpIsLive = _tmp_2 != 0;
                        final boolean _tmpIsOriginal;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsOriginal);
                        _tmpIsOriginal = _tmp_3 != 0;
                        final boolean _tmpIsCommentatorComment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCommentatorComment);
                        _tmpIsCommentatorComment = _tmp_4 != 0;
                        final String _tmpArticleTitle;
                        _tmpArticleTitle = _cursor.getString(_cursorIndexOfArticleTitle);
                        final String _tmpArticleDescription;
                        _tmpArticleDescription = _cursor.getString(_cursorIndexOfArticleDescription);
                        final String _tmpArticleLinkText;
                        _tmpArticleLinkText = _cursor.getString(_cursorIndexOfArticleLinkText);
                        final String _tmpArticleLinkUrl;
                        _tmpArticleLinkUrl = _cursor.getString(_cursorIndexOfArticleLinkUrl);
                        final String _tmpArticlePhotoLinkUrl;
                        _tmpArticlePhotoLinkUrl = _cursor.getString(_cursorIndexOfArticlePhotoLinkUrl);
                        final int _tmpArticlePhotoLinkType;
                        _tmpArticlePhotoLinkType = _cursor.getInt(_cursorIndexOfArticlePhotoLinkType);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final int _tmpImageHeight;
                        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                        final int _tmpImageWidth;
                        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                        final String _tmpHdImageUrl;
                        _tmpHdImageUrl = _cursor.getString(_cursorIndexOfHdImageUrl);
                        final int _tmpHdImageHeight;
                        _tmpHdImageHeight = _cursor.getInt(_cursorIndexOfHdImageHeight);
                        final int _tmpHdImageWidth;
                        _tmpHdImageWidth = _cursor.getInt(_cursorIndexOfHdImageWidth);
                        final String _tmpWideImageUrl;
                        _tmpWideImageUrl = _cursor.getString(_cursorIndexOfWideImageUrl);
                        final int _tmpWideImageHeight;
                        _tmpWideImageHeight = _cursor.getInt(_cursorIndexOfWideImageHeight);
                        final int _tmpWideImageWidth;
                        _tmpWideImageWidth = _cursor.getInt(_cursorIndexOfWideImageWidth);
                        final String _tmpImageCpName;
                        _tmpImageCpName = _cursor.getString(_cursorIndexOfImageCpName);
                        final String _tmpShannonContentId;
                        _tmpShannonContentId = _cursor.getString(_cursorIndexOfShannonContentId);
                        final String _tmpShannonIdType;
                        _tmpShannonIdType = _cursor.getString(_cursorIndexOfShannonIdType);
                        final String _tmpSnsModuleHtml;
                        _tmpSnsModuleHtml = _cursor.getString(_cursorIndexOfSnsModuleHtml);
                        final int _tmpSnsModuleWidth;
                        _tmpSnsModuleWidth = _cursor.getInt(_cursorIndexOfSnsModuleWidth);
                        final int _tmpSnsModuleHeight;
                        _tmpSnsModuleHeight = _cursor.getInt(_cursorIndexOfSnsModuleHeight);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        // Builds each entity with the same argument order as the single-row
                        // selects; a change to the entity's constructor must be made in all four
                        // read paths.
                        _item = new TopicsEntity(_tmpId,_tmpTopicsTitle,_tmpShareTitle,_tmpShareUrl,_tmpCommentCount,_tmpDisplayDate,_tmpCpName,_tmpMediaId,_tmpCategory,_tmpCreateTime,_tmpPriority,_tmpCommentatorProfileImageUrl1,_tmpCommentatorProfileImageUrl2,_tmpCommentatorProfileImageUrl3,_tmpIsExtra,_tmpIsNew,_tmpIsLive,_tmpIsOriginal,_tmpIsCommentatorComment,_tmpArticleTitle,_tmpArticleDescription,_tmpArticleLinkText,_tmpArticleLinkUrl,_tmpArticlePhotoLinkUrl,_tmpArticlePhotoLinkType,_tmpImageUrl,_tmpImageHeight,_tmpImageWidth,_tmpHdImageUrl,_tmpHdImageHeight,_tmpHdImageWidth,_tmpWideImageUrl,_tmpWideImageHeight,_tmpWideImageWidth,_tmpImageCpName,_tmpShannonContentId,_tmpShannonIdType,_tmpSnsModuleHtml,_tmpSnsModuleWidth,_tmpSnsModuleHeight,_tmpAuthorName);
                        // Rows are added in the order the cursor returns them; the query has no
                        // ORDER BY, so that order is not fixed by this code.
                        _result.add(_item);
                    }
                    // An empty table yields an empty list, which the Single emits normally rather
                    // than failing as the counts would on a missing value.
                    return _result;
                } finally {
                    // Closes the cursor even when building an entity throws, which fails the
                    // Single with that exception.
                    _cursor.close();
                }
            }

            // As in the counts, the pooled query is kept for the life of this Callable because
            // every subscription re-runs it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Overwrites the stored row that matches the entity's id and category with all of the entity's
     * values, inside one transaction.
     */
    @Override
    public void update(final TopicsEntity dto) {
        __db.assertNotSuspendingTransaction();
        // Opening the transaction first makes the update all-or-nothing and lets an exception from
        // the adapter roll it back.
        __db.beginTransaction();
        try {
            // Binds the entity and runs the UPDATE; a missing row is not an error and leaves the
            // table unchanged.
            __updateAdapterOfTopicsDto.handle(dto);
            // Reached only if the UPDATE did not throw, so endTransaction commits.
            __db.setTransactionSuccessful();
        } finally {
            // Commits when marked successful and rolls back otherwise, even when handle throws.
            __db.endTransaction();
        }
    }

    /**
     * Returns a Single that reads all rows of one category each time it is subscribed. With rows
     * in categories a, a and b, passing a emits two entities and passing c emits an empty list.
     */
    @Override
    public Single<List<TopicsEntity>> selectList(final String category) {
        final String _sql = "SELECT * FROM TopicsDto WHERE category = ?";
        // Pooled query object sized for the single category argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The category is bound once, now, and reused by every subscription of the returned
        // Single.
        _statement.bindString(_argIndex, category);
        return RxRoom.createSingle(new Callable<List<TopicsEntity>>() {
            @Override
            @Nullable
            public List<TopicsEntity> call() throws Exception {
                // The query runs only when the Single is subscribed, on whatever thread the
                // subscriber uses.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name, so the order of columns in the table does not
                    // matter here; only their names must match.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTopicsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicsTitle");
                    final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
                    final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                    final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
                    final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "cpName");
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfCommentatorProfileImageUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl1");
                    final int _cursorIndexOfCommentatorProfileImageUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl2");
                    final int _cursorIndexOfCommentatorProfileImageUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl3");
                    final int _cursorIndexOfIsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtra");
                    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
                    final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
                    final int _cursorIndexOfIsOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "isOriginal");
                    final int _cursorIndexOfIsCommentatorComment = CursorUtil.getColumnIndexOrThrow(_cursor, "isCommentatorComment");
                    final int _cursorIndexOfArticleTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTitle");
                    final int _cursorIndexOfArticleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "articleDescription");
                    final int _cursorIndexOfArticleLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkText");
                    final int _cursorIndexOfArticleLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkUrl");
                    final int _cursorIndexOfArticlePhotoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkUrl");
                    final int _cursorIndexOfArticlePhotoLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkType");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
                    final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
                    final int _cursorIndexOfHdImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageUrl");
                    final int _cursorIndexOfHdImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageHeight");
                    final int _cursorIndexOfHdImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageWidth");
                    final int _cursorIndexOfWideImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageUrl");
                    final int _cursorIndexOfWideImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageHeight");
                    final int _cursorIndexOfWideImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageWidth");
                    final int _cursorIndexOfImageCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCpName");
                    final int _cursorIndexOfShannonContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonContentId");
                    final int _cursorIndexOfShannonIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonIdType");
                    final int _cursorIndexOfSnsModuleHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHtml");
                    final int _cursorIndexOfSnsModuleWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleWidth");
                    final int _cursorIndexOfSnsModuleHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHeight");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
                    // Capacity equals the number of matching rows, so the list never has to grow.
                    final List<TopicsEntity> _result = new ArrayList<TopicsEntity>(_cursor.getCount());
                    // Walks every matching row from the first to the last.
                    while (_cursor.moveToNext()) {
                        final TopicsEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTopicsTitle;
                        _tmpTopicsTitle = _cursor.getString(_cursorIndexOfTopicsTitle);
                        final String _tmpShareTitle;
                        _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                        final String _tmpShareUrl;
                        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                        final int _tmpCommentCount;
                        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        final String _tmpDisplayDate;
                        _tmpDisplayDate = _cursor.getString(_cursorIndexOfDisplayDate);
                        final String _tmpCpName;
                        _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                        final String _tmpMediaId;
                        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final int _tmpCreateTime;
                        _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpCommentatorProfileImageUrl1;
                        _tmpCommentatorProfileImageUrl1 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl1);
                        final String _tmpCommentatorProfileImageUrl2;
                        _tmpCommentatorProfileImageUrl2 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl2);
                        final String _tmpCommentatorProfileImageUrl3;
                        _tmpCommentatorProfileImageUrl3 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl3);
                        final boolean _tmpIsExtra;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtra);
                        // A stored 0 reads as false and any other value as true.
                        _tmpIsExtra = _tmp != 0;
                        final boolean _tmpIsNew;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                        _tmpIsNew = _tmp_1 != 0;
                        final boolean _tmpIsLive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive);
                        _tmpIsLive = _tmp_2 != 0;
                        final boolean _tmpIsOriginal;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsOriginal);
                        _tmpIsOriginal = _tmp_3 != 0;
                        final boolean _tmpIsCommentatorComment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCommentatorComment);
                        _tmpIsCommentatorComment = _tmp_4 != 0;
                        final String _tmpArticleTitle;
                        _tmpArticleTitle = _cursor.getString(_cursorIndexOfArticleTitle);
                        final String _tmpArticleDescription;
                        _tmpArticleDescription = _cursor.getString(_cursorIndexOfArticleDescription);
                        final String _tmpArticleLinkText;
                        _tmpArticleLinkText = _cursor.getString(_cursorIndexOfArticleLinkText);
                        final String _tmpArticleLinkUrl;
                        _tmpArticleLinkUrl = _cursor.getString(_cursorIndexOfArticleLinkUrl);
                        final String _tmpArticlePhotoLinkUrl;
                        _tmpArticlePhotoLinkUrl = _cursor.getString(_cursorIndexOfArticlePhotoLinkUrl);
                        final int _tmpArticlePhotoLinkType;
                        _tmpArticlePhotoLinkType = _cursor.getInt(_cursorIndexOfArticlePhotoLinkType);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final int _tmpImageHeight;
                        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                        final int _tmpImageWidth;
                        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                        final String _tmpHdImageUrl;
                        _tmpHdImageUrl = _cursor.getString(_cursorIndexOfHdImageUrl);
                        final int _tmpHdImageHeight;
                        _tmpHdImageHeight = _cursor.getInt(_cursorIndexOfHdImageHeight);
                        final int _tmpHdImageWidth;
                        _tmpHdImageWidth = _cursor.getInt(_cursorIndexOfHdImageWidth);
                        final String _tmpWideImageUrl;
                        _tmpWideImageUrl = _cursor.getString(_cursorIndexOfWideImageUrl);
                        final int _tmpWideImageHeight;
                        _tmpWideImageHeight = _cursor.getInt(_cursorIndexOfWideImageHeight);
                        final int _tmpWideImageWidth;
                        _tmpWideImageWidth = _cursor.getInt(_cursorIndexOfWideImageWidth);
                        final String _tmpImageCpName;
                        _tmpImageCpName = _cursor.getString(_cursorIndexOfImageCpName);
                        final String _tmpShannonContentId;
                        _tmpShannonContentId = _cursor.getString(_cursorIndexOfShannonContentId);
                        final String _tmpShannonIdType;
                        _tmpShannonIdType = _cursor.getString(_cursorIndexOfShannonIdType);
                        final String _tmpSnsModuleHtml;
                        _tmpSnsModuleHtml = _cursor.getString(_cursorIndexOfSnsModuleHtml);
                        final int _tmpSnsModuleWidth;
                        _tmpSnsModuleWidth = _cursor.getInt(_cursorIndexOfSnsModuleWidth);
                        final int _tmpSnsModuleHeight;
                        _tmpSnsModuleHeight = _cursor.getInt(_cursorIndexOfSnsModuleHeight);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        // Uses the same constructor order as the other reads, so any change to
                        // TopicsEntity's constructor must be mirrored here.
                        _item = new TopicsEntity(_tmpId,_tmpTopicsTitle,_tmpShareTitle,_tmpShareUrl,_tmpCommentCount,_tmpDisplayDate,_tmpCpName,_tmpMediaId,_tmpCategory,_tmpCreateTime,_tmpPriority,_tmpCommentatorProfileImageUrl1,_tmpCommentatorProfileImageUrl2,_tmpCommentatorProfileImageUrl3,_tmpIsExtra,_tmpIsNew,_tmpIsLive,_tmpIsOriginal,_tmpIsCommentatorComment,_tmpArticleTitle,_tmpArticleDescription,_tmpArticleLinkText,_tmpArticleLinkUrl,_tmpArticlePhotoLinkUrl,_tmpArticlePhotoLinkType,_tmpImageUrl,_tmpImageHeight,_tmpImageWidth,_tmpHdImageUrl,_tmpHdImageHeight,_tmpHdImageWidth,_tmpWideImageUrl,_tmpWideImageHeight,_tmpWideImageWidth,_tmpImageCpName,_tmpShannonContentId,_tmpShannonIdType,_tmpSnsModuleHtml,_tmpSnsModuleWidth,_tmpSnsModuleHeight,_tmpAuthorName);
                        // Rows keep the order the cursor returns them in; nothing here sorts them.
                        _result.add(_item);
                    }
                    // A category with no rows produces an empty list rather than an error.
                    return _result;
                } finally {
                    // Closes the cursor even if reading a row throws.
                    _cursor.close();
                }
            }

            // Returns the pooled query only when this Callable is garbage-collected, since the
            // bound category must stay in place for later subscriptions.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts every row in the table regardless of category; rows in categories a, a and b give 3,
     * and an empty table gives 0.
     */
    @Override
    public Single<Integer> count() {
        final String _sql = "SELECT COUNT(*) FROM TopicsDto";
        // No arguments to bind, so the pooled query is taken with zero slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // Runs on subscription, so each subscriber gets the count at the moment it
                // subscribes.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) always returns one row, so this branch is taken even when the table
                    // is empty.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // A NULL in column 0 would leave the value null, which the check below
                        // turns into an exception.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // Fails the Single with EmptyResultSetException rather than emitting null,
                    // which a Single cannot carry; a plain COUNT(*) always has a value, so an
                    // empty table yields 0 here.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed whether the count was read or reading threw.
                    _cursor.close();
                }
            }

            // Releases the pooled query only when this Callable is collected, because every
            // subscription reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Empties the whole table in one transaction on the calling thread, using the shared statement
     * with no WHERE clause.
     */
    @Override
    public void delete() {
        // Checks that the call is not made from inside a suspending transaction before blocking on
        // the database.
        __db.assertNotSuspendingTransaction();
        // Takes the shared delete-all statement; no binding is needed because it has no
        // placeholders.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
        try {
            // Runs the delete inside a transaction so it either removes all rows or, on failure,
            // none.
            __db.beginTransaction();
            try {
                // Returns how many rows were removed, a number this method does not use.
                _stmt.executeUpdateDelete();
                // Skipped if the delete throws, and endTransaction then rolls it back.
                __db.setTransactionSuccessful();
            } finally {
                // Commits if marked successful, otherwise rolls back.
                __db.endTransaction();
            }
        } finally {
            // Hands the statement back even if a transaction call throws, so the next delete() can
            // acquire it.
            __preparedStmtOfDelete_1.release(_stmt);
        }
    }

    /**
     * Looks up the row matching both id and category and returns it at once on the calling thread,
     * or null if no row has that pair.
     */
    @Override
    public TopicsEntity select(final String id, final String category) {
        // Filters on the same pair of columns the UPDATE's WHERE clause uses, so a row found here
        // is the one update(TopicsEntity) would rewrite for an entity with these values.
        final String _sql = "SELECT * FROM TopicsDto WHERE id = ? AND category = ?";
        // Pooled query sized for two arguments; placeholder 1 is the id and placeholder 2 the
        // category.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Argument order must follow the placeholder order in the SQL; binding the category first
        // would search for a row whose id equals the category.
        _statement.bindString(_argIndex, id);
        _argIndex = 2;
        _statement.bindString(_argIndex, category);
        // The same suspending-transaction check the other blocking reads make.
        __db.assertNotSuspendingTransaction();
        // Runs the query immediately on the current thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is found by name once; a missing column throws before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTopicsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicsTitle");
            final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
            final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "cpName");
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfCommentatorProfileImageUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl1");
            final int _cursorIndexOfCommentatorProfileImageUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl2");
            final int _cursorIndexOfCommentatorProfileImageUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "commentatorProfileImageUrl3");
            final int _cursorIndexOfIsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtra");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
            final int _cursorIndexOfIsOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "isOriginal");
            final int _cursorIndexOfIsCommentatorComment = CursorUtil.getColumnIndexOrThrow(_cursor, "isCommentatorComment");
            final int _cursorIndexOfArticleTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTitle");
            final int _cursorIndexOfArticleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "articleDescription");
            final int _cursorIndexOfArticleLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkText");
            final int _cursorIndexOfArticleLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articleLinkUrl");
            final int _cursorIndexOfArticlePhotoLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkUrl");
            final int _cursorIndexOfArticlePhotoLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "articlePhotoLinkType");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
            final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
            final int _cursorIndexOfHdImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageUrl");
            final int _cursorIndexOfHdImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageHeight");
            final int _cursorIndexOfHdImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hdImageWidth");
            final int _cursorIndexOfWideImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageUrl");
            final int _cursorIndexOfWideImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageHeight");
            final int _cursorIndexOfWideImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "wideImageWidth");
            final int _cursorIndexOfImageCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCpName");
            final int _cursorIndexOfShannonContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonContentId");
            final int _cursorIndexOfShannonIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonIdType");
            final int _cursorIndexOfSnsModuleHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHtml");
            final int _cursorIndexOfSnsModuleWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleWidth");
            final int _cursorIndexOfSnsModuleHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "snsModuleHeight");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
            final TopicsEntity _result;
            // An empty result skips to the null return; otherwise only the first matching row is
            // built.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTopicsTitle;
                _tmpTopicsTitle = _cursor.getString(_cursorIndexOfTopicsTitle);
                final String _tmpShareTitle;
                _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                final String _tmpShareUrl;
                _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                final int _tmpCommentCount;
                _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                final String _tmpDisplayDate;
                _tmpDisplayDate = _cursor.getString(_cursorIndexOfDisplayDate);
                final String _tmpCpName;
                _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final int _tmpCreateTime;
                _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final String _tmpCommentatorProfileImageUrl1;
                _tmpCommentatorProfileImageUrl1 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl1);
                final String _tmpCommentatorProfileImageUrl2;
                _tmpCommentatorProfileImageUrl2 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl2);
                final String _tmpCommentatorProfileImageUrl3;
                _tmpCommentatorProfileImageUrl3 = _cursor.getString(_cursorIndexOfCommentatorProfileImageUrl3);
                final boolean _tmpIsExtra;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsExtra);
                // Turns the stored integer back into a boolean, with any non-zero value read as
                // true.
                _tmpIsExtra = _tmp != 0;
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                final boolean _tmpIsLive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive);
                _tmpIsLive = _tmp_2 != 0;
                final boolean _tmpIsOriginal;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsOriginal);
                _tmpIsOriginal = _tmp_3 != 0;
                final boolean _tmpIsCommentatorComment;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsCommentatorComment);
                _tmpIsCommentatorComment = _tmp_4 != 0;
                final String _tmpArticleTitle;
                _tmpArticleTitle = _cursor.getString(_cursorIndexOfArticleTitle);
                final String _tmpArticleDescription;
                _tmpArticleDescription = _cursor.getString(_cursorIndexOfArticleDescription);
                final String _tmpArticleLinkText;
                _tmpArticleLinkText = _cursor.getString(_cursorIndexOfArticleLinkText);
                final String _tmpArticleLinkUrl;
                _tmpArticleLinkUrl = _cursor.getString(_cursorIndexOfArticleLinkUrl);
                final String _tmpArticlePhotoLinkUrl;
                _tmpArticlePhotoLinkUrl = _cursor.getString(_cursorIndexOfArticlePhotoLinkUrl);
                final int _tmpArticlePhotoLinkType;
                _tmpArticlePhotoLinkType = _cursor.getInt(_cursorIndexOfArticlePhotoLinkType);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final int _tmpImageHeight;
                _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                final int _tmpImageWidth;
                _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                final String _tmpHdImageUrl;
                _tmpHdImageUrl = _cursor.getString(_cursorIndexOfHdImageUrl);
                final int _tmpHdImageHeight;
                _tmpHdImageHeight = _cursor.getInt(_cursorIndexOfHdImageHeight);
                final int _tmpHdImageWidth;
                _tmpHdImageWidth = _cursor.getInt(_cursorIndexOfHdImageWidth);
                final String _tmpWideImageUrl;
                _tmpWideImageUrl = _cursor.getString(_cursorIndexOfWideImageUrl);
                final int _tmpWideImageHeight;
                _tmpWideImageHeight = _cursor.getInt(_cursorIndexOfWideImageHeight);
                final int _tmpWideImageWidth;
                _tmpWideImageWidth = _cursor.getInt(_cursorIndexOfWideImageWidth);
                final String _tmpImageCpName;
                _tmpImageCpName = _cursor.getString(_cursorIndexOfImageCpName);
                final String _tmpShannonContentId;
                _tmpShannonContentId = _cursor.getString(_cursorIndexOfShannonContentId);
                final String _tmpShannonIdType;
                _tmpShannonIdType = _cursor.getString(_cursorIndexOfShannonIdType);
                final String _tmpSnsModuleHtml;
                _tmpSnsModuleHtml = _cursor.getString(_cursorIndexOfSnsModuleHtml);
                final int _tmpSnsModuleWidth;
                _tmpSnsModuleWidth = _cursor.getInt(_cursorIndexOfSnsModuleWidth);
                final int _tmpSnsModuleHeight;
                _tmpSnsModuleHeight = _cursor.getInt(_cursorIndexOfSnsModuleHeight);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                // Same argument order as the other reads; the entity's constructor and these four
                // read paths must change together.
                _result = new TopicsEntity(_tmpId,_tmpTopicsTitle,_tmpShareTitle,_tmpShareUrl,_tmpCommentCount,_tmpDisplayDate,_tmpCpName,_tmpMediaId,_tmpCategory,_tmpCreateTime,_tmpPriority,_tmpCommentatorProfileImageUrl1,_tmpCommentatorProfileImageUrl2,_tmpCommentatorProfileImageUrl3,_tmpIsExtra,_tmpIsNew,_tmpIsLive,_tmpIsOriginal,_tmpIsCommentatorComment,_tmpArticleTitle,_tmpArticleDescription,_tmpArticleLinkText,_tmpArticleLinkUrl,_tmpArticlePhotoLinkUrl,_tmpArticlePhotoLinkType,_tmpImageUrl,_tmpImageHeight,_tmpImageWidth,_tmpHdImageUrl,_tmpHdImageHeight,_tmpHdImageWidth,_tmpWideImageUrl,_tmpWideImageHeight,_tmpWideImageWidth,_tmpImageCpName,_tmpShannonContentId,_tmpShannonIdType,_tmpSnsModuleHtml,_tmpSnsModuleWidth,_tmpSnsModuleHeight,_tmpAuthorName);
            } else {
                // No row had both this id and this category, so the caller gets null.
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor first, in every case, before the statement goes back to the pool.
            _cursor.close();
            // This read runs once, so the pooled query can be released right away instead of
            // waiting for garbage collection.
            _statement.release();
        }
    }
}
