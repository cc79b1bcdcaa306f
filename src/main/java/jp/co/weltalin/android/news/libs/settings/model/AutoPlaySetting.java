/*
 * Saves the auto-play choice as an int in the settings preference group. isAutoPlayAllowed
 * combines that choice with the active network to decide whether video may start now.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * 動画の自動再生の設定です。0: 常に自動再生、1: Wi-Fi 接続時のみ、2: 自動再生しない。
 */
public class AutoPlaySetting {

    private static final String KEY_AUTO_PLAY_TYPE = "auto_play_type";

    private final Preferences prefs;

    public AutoPlaySetting(Context context) {
        prefs = new Preferences(context, SettingKeys.getSettingsGroup());
    }

    public int getAutoPlayType() {
        // When nothing has been saved, the default is 1 (Wi-Fi only).
        return prefs.getInt(KEY_AUTO_PLAY_TYPE, 1);
    }

    public void setAutoPlayType(int autoPlayType) {
        prefs.putInt(KEY_AUTO_PLAY_TYPE, autoPlayType);
    }

    /**
     * 設定と現在の接続状態から、今自動再生してよいかを返します。
     */
    @SuppressWarnings("deprecation")
    public static boolean isAutoPlayAllowed(Context context) {
        // Any stored value other than 0 or 1 falls to default and turns auto-play off.
        switch (new AutoPlaySetting(context).getAutoPlayType()) {
            case 0:
                return true;
            case 1:
                final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
                // If there is no ConnectivityManager or no active network, the check counts as not
                // on Wi-Fi and returns false.
                return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
            default:
                return false;
        }
    }
}
