/*
 * Opens the app's ORMLite SQLite database under a fixed name and version, with one table per class
 * in TABLES. getHelper keeps a single instance, built under a lock from the application context,
 * so every caller shares one helper. onCreate and onUpgrade both go through createTables.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import jp.co.weltalin.android.news.libs.read.data.ReadDisasterData;
import jp.co.weltalin.android.news.libs.read.data.ReadFollowUpListData;
import jp.co.weltalin.android.news.libs.read.data.ReadNoticeInfoData;
import jp.co.weltalin.android.news.libs.utility.data.UtilityBaseData;
import jp.co.weltalin.android.news.libs.spot.data.SpotData;
import jp.co.weltalin.android.news.v2.repository.ReadArticle;

/**
 * The app's ORMLite database (read history, spots, ...). One instance per process, built from the
 * application context; the tables get their DAOs through {@link #getDao(Class)}.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "news.db";
    /**
     * Raising this number makes SQLite call onUpgrade. That adds any table class newly listed in
     * TABLES but leaves the columns of existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /** Every table class that the database holds. */
    private static final Class<?>[] TABLES = {
            ReadArticle.class,
            SpotData.class,
            ReadFollowUpListData.class,
            ReadDisasterData.class,
            ReadNoticeInfoData.class,
            UtilityBaseData.class,
    };

    private static final Object instanceLock = new Object();
    private static DatabaseHelper instance;

    public static DatabaseHelper getHelper(Context context) {
        synchronized (instanceLock) {
            // Created lazily on the first call. The lock keeps two threads from building two
            // helpers.
            if (instance == null) {
                // The application context is kept rather than the caller's, so the helper holds no
                // activity.
                instance = new DatabaseHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Keeps the stored rows; only tables that do not exist yet are added.
        createTables(connectionSource);
    }

    private static void createTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed table creation becomes an unchecked exception, since onCreate and onUpgrade
            // do not declare SQLException.
            throw new IllegalStateException("cannot create the tables", e);
        }
    }
}
