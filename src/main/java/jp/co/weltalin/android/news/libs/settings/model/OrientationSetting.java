/*
 * Stores the screen orientation choice as an int in the settings group and translates it into an
 * ActivityInfo orientation constant that an activity can apply. getOrientationMode reads the
 * stored value on every call, so a value saved through setOrientation takes effect the next time
 * it is called.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;
import android.content.pm.ActivityInfo;

import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * 画面の向きの設定です。0: 端末の設定に従う、1: 縦固定、2: 横固定。
 */
public class OrientationSetting {

    private static final String KEY_ORIENTATION = "orientation";

    private final Preferences prefs;

    public OrientationSetting(Context context) {
        prefs = new Preferences(context, SettingKeys.getSettingsGroup());
    }

    /**
     * 保存されている設定値(0, 1, 2)を返します。
     */
    public int getOrientation() {
        return prefs.getInt(KEY_ORIENTATION, 0);
    }

    public void setOrientation(int orientation) {
        prefs.putInt(KEY_ORIENTATION, orientation);
    }

    /**
     * 設定値に対応する {@link ActivityInfo} の画面の向きを返します。
     */
    public int getOrientationMode() {
        // Any value other than 1 or 2, including the default 0 and any unexpected stored number,
        // leaves the orientation to the system.
        switch (getOrientation()) {
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
}
