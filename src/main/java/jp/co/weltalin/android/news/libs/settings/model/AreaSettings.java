/*
 * Stores each area choice as Gson JSON in the settings preference group, under the prefix plus the
 * enum name, and reads it back as AreaSettingData. BULK has no slot of its own: saving it writes
 * the same data to all three slots, and reading it returns prefecture 1. The other checks are
 * built on getAreaData, so a stored value that cannot be read counts as unset.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.context.ContextUtils;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * 地域設定(ニュースの都道府県1・2、天気・交通の地域)を保存・取得します。
 */
public class AreaSettings {

    /**
     * 設定する地域の種類です。BULK は3つをまとめて設定します。
     */
    public enum Area {
        BULK,
        NEWS_PREFECTURE1,
        NEWS_PREFECTURE2,
        WEATHER_AND_ROUTE
    }

    /**
     * Joined with Area.name(). For example, NEWS_PREFECTURE2 is stored under
     * area_setting_NEWS_PREFECTURE2, so renaming an enum constant loses its saved value.
     */
    private static final String KEY_PREFIX = "area_setting_";

    private static Preferences prefs(Context context) {
        return new Preferences(context, SettingKeys.getSettingsGroup());
    }

    /**
     * 保存されている地域を返します。未設定の場合は null を返します。BULK は都道府県1を返します。
     */
    @Nullable
    public static AreaSettingData getAreaData(Context context, Area area) {
        final Area target = area == Area.BULK ? Area.NEWS_PREFECTURE1 : area;
        final String json = prefs(context).getString(KEY_PREFIX + target.name(), null);
        // A missing key (the null default) and an empty string both count as unset.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON returns null instead of throwing, so callers treat it the same as no
            // setting.
            return new Gson().fromJson(json, AreaSettingData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 地域を保存します。BULK は3つすべてに保存します。
     */
    public static void saveAreaData(Context context, AreaSettingData data, Area area) {
        if (area == Area.BULK) {
            saveAreaData(context, data, Area.NEWS_PREFECTURE1);
            saveAreaData(context, data, Area.NEWS_PREFECTURE2);
            saveAreaData(context, data, Area.WEATHER_AND_ROUTE);
            return;
        }
        // A null data is written as the JSON text null, which Gson reads back as null.
        prefs(context).putString(KEY_PREFIX + area.name(), new Gson().toJson(data));
    }

    /**
     * いずれかの地域が設定されているかを返します。
     */
    public static boolean hasAnyAreaSetting(Context context) {
        return getAreaData(context, Area.NEWS_PREFECTURE1) != null
                || getAreaData(context, Area.NEWS_PREFECTURE2) != null
                || getAreaData(context, Area.WEATHER_AND_ROUTE) != null;
    }

    /**
     * 都道府県2が未設定かを返します。
     */
    public static boolean isPrefecture2Missing(Context context) {
        return getAreaData(context, Area.NEWS_PREFECTURE2) == null;
    }

    /**
     * 保存されている地域の JIS コードを返します。未設定の場合は空文字を返します。
     */
    public static String getAreaCode(Area area) {
        final AreaSettingData data = getAreaData(ContextUtils.getAppContext(), area);
        return data != null && data.getCode() != null ? data.getCode() : "";
    }
}
