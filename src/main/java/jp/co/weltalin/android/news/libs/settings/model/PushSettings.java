/*
 * Reads and writes the push notification settings and the push dialog flag in the "push"
 * preferences, and turns the settings into the JSON sent for device registration. An instance
 * wraps one PushSettingsData snapshot and decides from it whether each incoming push type should
 * be shown. toJson passes the data through NotificationRemoteSettings, together with the area
 * codes that jis computes, and copies each converted field into a JSONObject.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import app.notification.settings.NotificationRemoteSettings;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.data.ReceptionSettingsData;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.repository.PushSettingsRepositoryImpl;

/**
 * プッシュ通知設定の読み書きと、プッシュ種別ごとの受信可否の判定です。
 * 設定は "push" の保存先に PushSettingsRepositoryImpl を通して読み書きします。
 */
public class PushSettings {

    private static final String PREFERENCES_NAME = "push";

    private static final String KEY_PUSH_DIALOG_ENABLED = "push_dialog_enabled";

    private static final String NO_SETTING_JIS = "00000";

    /**
     * Fixed at construction, so isTypeEnabled does not see settings saved afterwards; build a new
     * instance from loadPushSettings to pick them up.
     */
    private final PushSettingsData data;

    public PushSettings(@NonNull PushSettingsData data) {
        this.data = data;
    }

    /**
     * 保存されているプッシュ設定を読み込みます。
     *
     * @param isLoggedIn ログイン状態(保存値はログイン状態によらず同じ。ログインで変わるのは送信内容で、{@link #toJson}が扱います)
     */
    @NonNull
    public static PushSettingsData loadPushSettings(@NonNull Context context, boolean isLoggedIn) {
        // A new Preferences and repository are built per call, so every call reads the current
        // stored values; isLoggedIn does not affect the result.
        return new PushSettingsRepositoryImpl(new Preferences(context, PREFERENCES_NAME)).load();
    }

    /**
     * サーバ登録が済んだプッシュ設定を端末に保存します。
     */
    public static void saveLegacySettings(@NonNull Context context, @NonNull PushSettingsData data) {
        new PushSettingsRepositoryImpl(new Preferences(context, PREFERENCES_NAME)).save(data);
    }

    @NonNull
    public static ReceptionSettingsData loadReceptionSettings(@NonNull Context context) {
        ReceptionSettingsData data = new ReceptionSettingsData();
        // When the flag was never saved, the dialog counts as enabled.
        data.setPushDialogEnabled(new Preferences(context, PREFERENCES_NAME).getBoolean(KEY_PUSH_DIALOG_ENABLED, true));
        return data;
    }

    public static void saveReceptionSettings(@NonNull Context context, @NonNull ReceptionSettingsData data) {
        new Preferences(context, PREFERENCES_NAME).putBoolean(KEY_PUSH_DIALOG_ENABLED, data.isPushDialogEnabled());
    }

    /**
     * デバイス登録で送る設定JSONを作ります。値は NotificationRemoteSettings の変換(無効は0、地域未設定は"00000")によります。
     *
     * @param cybeVioEnabled ログイン中か
     */
    @NonNull
    public static String toJson(@NonNull PushSettingsData data, boolean cybeVioEnabled) {
        // Each area goes through jis first, so a missing area or area code arrives as the fallback
        // code rather than null.
        NotificationRemoteSettings remote = new NotificationRemoteSettings(data,
                jis(data.getDisasterArea()), jis(data.getPrefecture1Area()), jis(data.getPrefecture2Area()),
                cybeVioEnabled);
        JSONObject json = new JSONObject();
        try {
            json.put("disasterJis", remote.disasterJis());
            json.put("prefecture1Jis", remote.prefecture1Jis());
            json.put("prefecture2Jis", remote.prefecture2Jis());
            json.put("earthquake", remote.earthquake());
            json.put("tsunami", remote.tsunami());
            json.put("rain", remote.rain());
            json.put("heavyRainRisk", remote.heavyRainRisk());
            json.put("landslide", remote.landslide());
            json.put("flood", remote.flood());
            json.put("weatherWarn", remote.weatherWarn());
            json.put("volcano", remote.volcano());
            json.put("evacuation", remote.evacuation());
            json.put("jAlert", remote.jAlert());
            json.put("extraLevel", remote.extraLevel());
            json.put("morningNewsPaper", remote.morningNewsPaper());
            json.put("noonNewsPaper", remote.noonNewsPaper());
            json.put("eveningNewsPaper", remote.eveningNewsPaper());
            json.put("selection", remote.selection());
            json.put("yidAll", remote.yidAll());
            json.put("yidTheme", remote.yidTheme());
        } catch (JSONException e) {
            // The failure is logged rather than thrown, and the JSON built up to the failing key
            // is still returned, so the caller may get an object without the later keys.
            RennoZo.exception(PushSettings.class.getSimpleName(), "Error! Creation of settings json failed.", e);
        }
        return json.toString();
    }

    /**
     * An area whose code is set returns that code; a null area, or one whose code is null, returns
     * NO_SETTING_JIS.
     */
    private static String jis(@Nullable AreaSettingData area) {
        return area != null && area.getCode() != null ? area.getCode() : NO_SETTING_JIS;
    }

    /**
     * プッシュ種別(受信データの type)の通知がこの設定で有効かを返します。
     * 全体設定が無効なら常に false、災害種別は防災全体設定も有効な場合だけ true です。
     */
    public boolean isTypeEnabled(@Nullable String type) {
        // The master switch is checked first, so with push disabled every type is off, null and
        // unknown ones included.
        if (!data.isPushEnabled()) {
            return false;
        }
        // A push without a type is shown whenever push as a whole is on.
        if (type == null) {
            return true;
        }
        switch (type) {
            case "emg1":
                // Disaster types need both the disaster master switch and their own switch; with
                // disaster off and emg1 on, "emg1" gives false.
                return data.isDisasterEnabled() && data.isEmg1Enabled();
            case "emg2":
                return data.isDisasterEnabled() && data.isEmg2Enabled();
            case "rain":
                return data.isDisasterEnabled() && data.isRainEnabled();
            case "hrrsk":
                return data.isDisasterEnabled() && data.isHeavyRainRiskEnabled();
            case "dosha":
                return data.isDisasterEnabled() && data.isLandslideEnabled();
            case "flood":
                return data.isDisasterEnabled() && data.isFloodEnabled();
            case "warn":
                return data.isDisasterEnabled() && data.isWarnEnabled();
            case "volc":
                return data.isDisasterEnabled() && data.isVolcEnabled();
            case "evac":
                return data.isDisasterEnabled() && data.isEvacEnabled();
            case "jalt":
                return data.isDisasterEnabled() && data.isJAlertEnabled();
            // Each of these paired type names shares one switch, so turning it off mutes both
            // names.
            case "extra":
            case "generic":
                return data.isExtraEnabled();
            case "selection":
            case "selection_live":
                return data.isSelectionEnabled();
            case "local":
                return data.isLocalEnabled();
            case "newspaper":
                // The newspaper type covers three editions and is on if any one of them is
                // enabled.
                return data.isNewspaperMorningEnabled() || data.isNewspaperNoonEnabled() || data.isNewspaperEveningEnabled();
            default:
                // Types not listed here are allowed, so a new type is shown until a case is added
                // for it.
                return true;
        }
    }
}
