/*
 * Stores deeplink map responses in the mapcache table, one row per domain holding that domain's
 * JSON text and the time it was written. insertAll splits a response's top-level JSON object into
 * rows inside one transaction. getMapCache reads one domain back as a DeeplinkMapResponse,
 * skipping the row when it is older than the given max age. Every method holds one static lock, so
 * their calls run one at a time across threads.
 */
package deeplink.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.Iterator;

import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.data.DeeplinkMapResponse;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class DeeplinkMapCacheHelper {

    /**
     * Shared by all three static methods, even when they are given different database objects.
     */
    private static final Object lock = new Object();

    public static void createTable(SQLiteDatabase writableDatabase) {
        synchronized (lock) {
            //noinspection SqlNoDataSourceInspection
            writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS mapcache (domain TEXT PRIMARY KEY,json TEXT,created_at INTEGER )");
        }
    }

    public static Boolean insertAll(@NonNull SQLiteDatabase writableDatabase, @NonNull DeeplinkMapResponse mapResponse) {
        synchronized (lock) {
            try {
                writableDatabase.beginTransaction();
                JSONObject json = mapResponse.getJson();
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    ContentValues cv = new ContentValues();
                    String key = it.next();
                    cv.put("domain", key);
                    cv.put("json", json.opt(key).toString());
                    cv.put("created_at", System.currentTimeMillis());
                    // Replace on conflict overwrites an existing row for the same domain, which
                    // also resets its created_at.
                    writableDatabase.insertWithOnConflict("mapcache", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                ApproachLogger.e("DeeplinkMapCacheHelper", e.getMessage());
                return false;
            } finally {
                // Ending without setTransactionSuccessful rolls back, so a failure at any key
                // leaves no rows from this call.
                if (writableDatabase.inTransaction()) {
                    writableDatabase.endTransaction();
                }
            }
            return true;

        }
    }

    // 有効期限切れかどうかを判定する
    private static boolean isExpired(long createdAt, int maxAge) {

        // 有効期限内かどうかを判定する
        long expireMillis = createdAt + maxAge * 1000L;
        // Example: createdAt 1000 and maxAge 60 give 61000. The row is expired once the clock
        // passes 61000 ms, and at exactly 61000 it is still valid.
        long now = System.currentTimeMillis();

        return expireMillis - now < 0;
    }

    public static DeeplinkMapResponse getMapCache(@NonNull SQLiteDatabase readableDatabase, @NonNull String domain, int maxAge) {
        synchronized (lock) {

            DeeplinkMapResponse response = null;
            Cursor cursor = null;

            try {
                String[] args = {domain};
                cursor = readableDatabase.query("mapcache", null, "domain = ?", args, null, null, null);

                // 一致するデータを検索する
                while (cursor.moveToNext()) {

                    // domain is the primary key, so at most one row matches. A maxAge of zero or
                    // below turns expiry off.
                    long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
                    // max-ageとキャッシュの生成時刻を見て有効期限切れかどうか判別する
                    if (maxAge > 0 && isExpired(createdAt, maxAge)) {
                        continue;
                    }

                    // マッピングする
                    String resultDomain = cursor.getString(cursor.getColumnIndex("domain"));
                    String json = cursor.getString(cursor.getColumnIndex("json"));

                    // Stored values are parsed as arrays. A parse failure lands in the catch, and
                    // the method returns null.
                    JSONArray jsonArray = new JSONArray(json);
                    response = new DeeplinkMapResponse(resultDomain, jsonArray);
                }

            } catch (Exception e) {
                ApproachLogger.e("DeeplinkMapCacheHelper", e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return response;
        }
    }
}
