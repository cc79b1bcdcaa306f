/*
 * Opens one process-wide SQLite database, approach.db, at schema version 1, and runs
 * caller-supplied actions against it. getInstance lazily builds the single helper under a lock,
 * using the application context so no activity context is held. read and write fetch a connection,
 * pass it to the action and close it afterwards even when the action throws. Table creation is
 * delegated to DeeplinkMapCacheHelper.
 */
package deeplink.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

public class CacheDatabase extends SQLiteOpenHelper {
    private static final Object instanceLock = new Object();
    private static CacheDatabase instance;

    public static CacheDatabase getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CacheDatabase(context);
            }
            return instance;
        }
    }

    private CacheDatabase(@NonNull Context context) {
        super(context.getApplicationContext(), "approach.db", null, 1);
    }

    // 読み取り
    public <T> T read(DatabaseAction<T> action) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            return action.run(readableDatabase);
        } finally {
            readableDatabase.close();
        }
    }

    // 書き込み
    public void write(DatabaseAction<Void> action) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            action.run(writableDatabase);
        } finally {
            writableDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DeeplinkMapCacheHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws, so the database can only be opened at version 1.
        throw new UnsupportedOperationException();
    }

    public interface DatabaseAction<T> {
        T run(SQLiteDatabase database);
    }
}
