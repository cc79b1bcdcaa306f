/*
 * Keeps the last control response as JSON in the cache preferences, together with the time it was
 * stored. writeCache sets both values, readCache parses the JSON back with Gson, and isCacheFresh
 * checks the stored time. A response counts as fresh only within five minutes of the last write.
 */
package jp.co.weltalin.android.news.libs.info.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.info.data.ControlResponseData;
import jp.co.weltalin.android.news.libs.tools.Preferences;

public class ControlCache {

    /**
     * 最新データがキャッシュに存在するかどうか()
     * @param context Context
     * @return 存在する場合はtrue それ以外は false
     */
    public static boolean isCacheFresh(Context context) {
        Preferences preferences = new Preferences(context, SettingKeys.cache);
        long lastCheckTime = preferences.getLong(PreferenceKeys.CacheControlKeys.cacheTimeControl, 0);
        // abs makes a stored time in the future count by its distance too. With nothing stored,
        // the default 0 gives a huge difference and so false.
        long diffMillis = Math.abs(System.currentTimeMillis() - lastCheckTime);
        // The limit of 300000 ms is five minutes: a write 299999 ms ago is fresh, one 300000 ms
        // ago is not.
        return diffMillis < 300000L;
    }

    /**
     * キャッシュからControlResponseDataを取得します
     * @param context Context
     */
    @Nullable
    public static ControlResponseData readCache(Context context) {
        Preferences preferences = new Preferences(context, SettingKeys.cache);
        String json = preferences.getString(PreferenceKeys.CacheControlKeys.cacheDataControl, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, ControlResponseData.class);
    }

    /**
     * ControlResponseDataをキャッシュします
     * @param context Context
     * @param tagInfoData キャッシュするControlResponseData
     */
    public static void writeCache(Context context, ControlResponseData tagInfoData) {
        String json = new Gson().toJson(tagInfoData);
        Preferences preferences = new Preferences(context, SettingKeys.cache);
        preferences.putString(PreferenceKeys.CacheControlKeys.cacheDataControl, json);
        preferences.putLong(PreferenceKeys.CacheControlKeys.cacheTimeControl, System.currentTimeMillis());
    }
}
