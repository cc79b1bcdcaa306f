/*
 * Persists the article list display mode as an int under "list_mode" in the settings group,
 * reading 1 when nothing is stored; setListMode writes any value unchecked, and the getter returns
 * it as is.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;

import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * 記事一覧の表示形式の設定です。1: 画像あり、それ以外: 画像なし。
 */
public class ListSettings {

    private static final String KEY_LIST_MODE = "list_mode";

    private final Preferences prefs;

    public ListSettings(Context context) {
        prefs = new Preferences(context, SettingKeys.getSettingsGroup());
    }

    public int getListMode() {
        return prefs.getInt(KEY_LIST_MODE, 1);
    }

    public void setListMode(int listMode) {
        prefs.putInt(KEY_LIST_MODE, listMode);
    }
}
