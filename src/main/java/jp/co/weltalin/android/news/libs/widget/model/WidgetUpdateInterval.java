/*
 * Supplies the widget refresh choices from a bundled JSON file and stores the chosen interval in
 * the cache preferences. Only the interval value is stored, so getCurrentInterval finds the
 * current choice by matching that value against the list, which is parsed again on each call.
 */
package jp.co.weltalin.android.news.libs.widget.model;

import android.content.Context;

import java.util.List;

import jp.co.weltalin.android.news.config.CacheConfig;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.tools.FileUtil;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.widget.data.WidgetUpdateIntervalData;
import jp.co.weltalin.android.news.libs.widget.parser.WidgetUpdateIntervalDataParser;

public class WidgetUpdateInterval {

    public static List<WidgetUpdateIntervalData> loadIntervals() {
        List<WidgetUpdateIntervalData> list = null;
        String jsonString = FileUtil.readFile("json/settings/widgetUpdateInterval.json");
        try {
            list = WidgetUpdateIntervalDataParser.parse(jsonString);
        } catch (DataParserException e) {
            // A parse failure gives null rather than an empty list.
            return null;
        }
        return list;
    }

    public static WidgetUpdateIntervalData getCurrentInterval(Context context) {
        Preferences p = new Preferences(context, SettingKeys.cache);
        // With nothing saved, the cache expiry time is treated as the current setting.
        long settingValue = p.getLong(PreferenceKeys.getCacheWidgetUpdateIntervalKey(), CacheConfig.getCacheExpiryMillis());
        List<WidgetUpdateIntervalData> list = loadIntervals();
        for (WidgetUpdateIntervalData data : list) {
            // Matches the interval exactly; if two entries share a value, the first one wins.
            if (settingValue == data.getInterval()) {
                return data;
            }
        }
        // When no entry matches the stored value, the first entry in the file is used.
        return list.get(0);
    }

    public static void saveInterval(Context context, WidgetUpdateIntervalData interval) {
        Preferences p = new Preferences(context, SettingKeys.cache);
        p.putLong(PreferenceKeys.getCacheWidgetUpdateIntervalKey(), interval.getInterval());
    }

}
