/*
 * Records, in the present group rather than the settings group, the time the prefecture news
 * prompt was first shown. Both static methods open a fresh Preferences on each call, and the
 * caller chooses the time value to store.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;

import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * 都道府県ニュースの訴求を最初に表示した時刻を保存します。
 */
public class Prefecture {

    private static final String KEY_FIRST_PRESENTED_TIME = "prefecture_first_presented_time";

    private Prefecture() {
    }

    /**
     * @return 保存した時刻 (ミリ秒)。保存がない場合は 0
     */
    public static long getFirstPresentedTime(Context context) {
        return new Preferences(context, SettingKeys.getPresentGroup()).getLong(KEY_FIRST_PRESENTED_TIME, 0L);
    }

    public static void setFirstPresentedTime(long time, Context context) {
        new Preferences(context, SettingKeys.getPresentGroup()).putLong(KEY_FIRST_PRESENTED_TIME, time);
    }
}
