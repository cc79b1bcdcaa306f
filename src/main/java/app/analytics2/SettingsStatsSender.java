/*
 * Gathers the user's app settings into one string map and sends it as a custom log at most once
 * per calendar day. sendIfNeeded checks the stored log date and connectivity, then wraps
 * collection and sending in a pending task. That task runs at once when a B cookie exists;
 * otherwise the sender registers on the event bus so onEvent can run it after the cookie-update
 * event. Most notification keys combine the in-app push settings, loaded once in the constructor,
 * with the OS channel state, so they read enabled only when both allow it. The params map belongs
 * to the instance and is never cleared.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.CustomLogSender;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.settings.model.ListSettings;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.libs.tools.Bcookie;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.NewsEventBus;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.tools.TimeUtil;
import jp.co.weltalin.android.news.libs.widget.model.Widget;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.VoiceSearchController;
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings;

import app.notification.settings.CommentVisibilityStore;
import app.notification.settings.NotificationOSSettings;
import app.notification.settings.NotificationOSSettingsFactory;

import app.context.ContextUtils;

public class SettingsStatsSender implements NewsEventBus.NewsEventObservable {

    private Context context;
    private Preferences preferences;
    private PushSettingsData pushSettings;
    /**
     * The put methods fill this map during collectAll, and it is passed whole to CustomLogSender;
     * a second collection would overwrite keys rather than start empty.
     */
    private HashMap<String, String> params = new HashMap<>();
    @Nullable
    private Callback listener;
    private NotificationOSSettings osSettingsService;

    /**
     * Push settings are loaded once here with the current login state, so changes made after
     * construction do not show in the log.
     */
    public SettingsStatsSender(Context context, @Nullable Callback listener) {
        this.context = context;
        this.preferences = new Preferences(context, SettingKeys.getSettingsGroup());
        this.pushSettings = PushSettings.loadPushSettings(context, OldCybeVio.isLoggedIn(context));
        this.osSettingsService = NotificationOSSettingsFactory.notificationOSSettingsServiceFactory();
        this.listener = listener;
    }

    private void putHeavyRainRisk() {
        // Each disaster sub-setting needs three in-app switches (the item, the disaster group and
        // push as a whole) plus its OS channel; if any one of the four is off, the key logs "0".
        boolean isSettingEnabled = pushSettings.isHeavyRainRiskEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.heavyRainRiskEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_hrsk", value);
    }

    private void putJAlert() {
        boolean isSettingEnabled = pushSettings.isJAlertEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.jAlertEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_jalt", value);
    }

    private void putLandslide() {
        boolean isSettingEnabled = pushSettings.isLandslideEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.landslideEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_land", value);
    }

    private void putRain() {
        // Rain logs its configured level instead of "1". With rain, disasters and push all on,
        // level 3 and the OS channel on, ntc_rain is "3"; if any gate is off it is "0".
        String level = pushSettings.isRainEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled() ?
                Integer.toString(pushSettings.getRainLevel()) : "0";
        String value = osSettingsService.rainEnabled() ? level : "0";
        params.put("ntc_rain", value);
    }

    private void putTsunami() {
        boolean isSettingEnabled = pushSettings.isEmg2Enabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.tsunamiEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_tsum", value);
    }

    private void putVolcano() {
        boolean isSettingEnabled = pushSettings.isVolcEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.volcanoEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_volc", value);
    }

    private void putWeather() {
        boolean isSettingEnabled = pushSettings.isWarnEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.weatherEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_wthr", value);
    }

    private void putOsMic() {
        String flag = VoiceSearchController.hasRecordPermission() ? "1" : "0";
        params.put("os_mic", flag);
    }

    private void putSelection() {
        boolean isSettingEnabled = pushSettings.isPushEnabled() && pushSettings.isSelectionEnabled();
        boolean isOSEnabled = osSettingsService.selectionEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_slc", value);
    }

    /**
     * The four utility-widget keys are always the constant "1", whatever the settings are.
     */
    private void putDateWidget() {
        String value = "1";
        params.put("utl_date", value);
    }

    private void putSpotWidget() {
        String value = "1";
        params.put("utl_spo", value);
    }

    private void putStockWidget() {
        String value = "1";
        params.put("utl_stck", value);
    }

    private void putWeatherWidget() {
        String value = "1";
        params.put("utl_wthr", value);
    }

    private void putWidget42() {
        int value = -1;
        // The stored value is read only when Widget reports a nonzero value for index 2.
        // Otherwise, or when the key is unset, wdgt_42 is "-1".
        if (Widget.getPreferenceValue(context, 2) != 0) {
            value = preferences.getInt(PreferenceKeys.getWidget42Key(), -1);
        }
        params.put("wdgt_42", Integer.toString(value));
    }

    private void putWidget41() {
        int value = -1;
        if (Widget.getPreferenceValue(context, 1) != 0) {
            value = preferences.getInt(PreferenceKeys.getWidget41Key(), -1);
        }
        params.put("wdgt_41", Integer.toString(value));
    }

    /**
     * Builds a fresh sender and runs the daily check in one call; since each call makes a new
     * instance, no pending task is shared between calls.
     */
    public static void send(@NonNull Context context, @Nullable Callback listener) {
        new SettingsStatsSender(context, listener).sendIfNeeded();
    }

    private void putAppType() {
        // The literal is non-empty, so app_type is always "senior".
        String appType = !TextUtils.isEmpty("senior") ? "senior" : null;
        if (appType != null) params.put("app_type", appType);
    }

    private void putAutoPlay() {
        int autoPlay = preferences.getInt("setting_auto_play", 0);
        // Stored values 0, 1 and 2 map to on, wifi and off. Any other value leaves autoplay out of
        // the map, and an unset preference counts as 0 and logs "on".
        switch (autoPlay) {
            case 0:
                params.put("autoplay", "on");
                break;
            case 1:
                params.put("autoplay", "wifi");
                break;
            case 2:
                params.put("autoplay", "off");
                break;
        }
    }

    private void putDarkMode() {
        String value = ContextUtils.isDarkModeEnabled() ? "1" : "0";
        params.put("darkmode", value);
    }

    private void putDispComment() {
        String value = new CommentVisibilityStore().isVisible() ? "1" : "0";
        params.put("disp_cmt", value);
    }

    private void putExtraNotice() {
        // Extra news needs only its own switch and push overall, not the disaster group. When
        // those and the OS channel are on it logs the extra level, otherwise "0".
        String level = pushSettings.isExtraEnabled() && pushSettings.isPushEnabled() ? Integer.toString(pushSettings.getExtraLevel()) : "0";
        String value = osSettingsService.extraEnabled() ? level : "0";
        params.put("ntc_exr", value);
    }

    private void putFontSize() {
        String fontSizeId = new FontSizeSettings().load().getId();
        params.put("fontsize", fontSizeId);
    }

    /**
     * Runs only inside the pending task, after the date check; every put writes its own key, so
     * none of them overwrites another.
     */
    private void collectAll() {
        putWidget41();
        putWidget42();
        putFontSize();
        putListFormat();
        putDispComment();
        putPrefecture1();
        putPrefecture2();
        putWeatherArea();
        putPushAll();
        putDisasterNotice();
        putEarthquake();
        putEvacuation();
        putTsunami();
        putRain();
        putHeavyRainRisk();
        putWeather();
        putVolcano();
        putLandslide();
        putFlood();
        putJAlert();
        putExtraNotice();
        putMorningNewspaper();
        putNoonNewspaper();
        putEveningNewspaper();
        putSelection();
        putLocalChannel();
        putOsMic();
        putDateWidget();
        putWeatherWidget();
        putSpotWidget();
        putStockWidget();
        putAutoPlay();
        putAppType();
        putDarkMode();
    }

    private void putListFormat() {
        // List mode 1 logs "1", and every other mode logs "0".
        String value = new ListSettings(context).getListMode() == 1 ? "1" : "0";
        params.put("lst_fmt", value);
    }

    private void putLocalChannel() {
        boolean isSettingEnabled = pushSettings.isPushEnabled() && pushSettings.isLocalEnabled();
        // Local notifications are checked against allChannelEnabled on the OS side rather than a
        // channel of their own.
        boolean isOSEnabled = osSettingsService.allChannelEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_lcl", value);
    }

    private void putPrefecture1() {
        AreaSettingData data = AreaSettings.getAreaData(
                context, AreaSettings.Area.NEWS_PREFECTURE1);
        // An area that was never set comes back null and is logged as "00000", so all three
        // location keys are always present.
        String code = (data != null) ? data.getCode() : "00000";
        params.put("loc_prf1", code);
    }

    private void putPrefecture2() {
        AreaSettingData data = AreaSettings.getAreaData(
                context, AreaSettings.Area.NEWS_PREFECTURE2);
        String code = (data != null) ? data.getCode() : "00000";
        params.put("loc_prf2", code);
    }

    private void putWeatherArea() {
        AreaSettingData data = AreaSettings.getAreaData(
                context, AreaSettings.Area.WEATHER_AND_ROUTE);
        String code = (data != null) ? data.getCode() : "00000";
        params.put("loc_wthr", code);
    }

    private void putEveningNewspaper() {
        boolean isSettingEnabled = pushSettings.isPushEnabled() && pushSettings.isNewspaperEveningEnabled();
        boolean isOSEnabled = osSettingsService.newsPaperEveningEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_npe", value);
    }

    private void putMorningNewspaper() {
        boolean isSettingEnabled = pushSettings.isPushEnabled() && pushSettings.isNewspaperMorningEnabled();
        boolean isOSEnabled = osSettingsService.newsPaperMorningEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_npm", value);
    }

    private void putNoonNewspaper() {
        boolean isSettingEnabled = pushSettings.isPushEnabled() && pushSettings.isNewspaperNoonEnabled();
        boolean isOSEnabled = osSettingsService.newsPaperNoonEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_npn", value);
    }

    private void putPushAll() {
        boolean isSettingEnabled = pushSettings.isPushEnabled();
        // Push-all and disaster notice both use the general OS notification switch, not a
        // per-channel one.
        boolean isOSEnabled = osSettingsService.notificationEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_all", value);
    }

    private void putDisasterNotice() {
        boolean isSettingEnabled = pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.notificationEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_dsst", value);
    }

    private void putEarthquake() {
        // Earthquake works like rain: it logs the Emg1 level when its switch, the disaster group,
        // push overall and the OS channel are all on, and "0" otherwise.
        String level = pushSettings.isEmg1Enabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled() ?
                Integer.toString(pushSettings.getEmg1Level()) : "0";
        String value = osSettingsService.earthquakeEnabled() ? level : "0";
        params.put("ntc_etqk", value);
    }

    private void putEvacuation() {
        boolean isSettingEnabled = pushSettings.isEvacEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.evacuationEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_evac", value);
    }

    private void putFlood() {
        boolean isSettingEnabled = pushSettings.isFloodEnabled() && pushSettings.isDisasterEnabled() && pushSettings.isPushEnabled();
        boolean isOSEnabled = osSettingsService.floodEnabled();
        String value = isSettingEnabled && isOSEnabled ? "1" : "0";
        params.put("ntc_fld", value);
    }

    /**
     * Non-null only while a send is waiting or running, so repeated sendIfNeeded calls before the
     * cookie arrives do not queue a second task.
     */
    private Runnable pendingTask;

    // Sends the settings log at most once a day; waits for the B cookie if it is not available yet.
    public void sendIfNeeded() {
        // The log date is stored as an integer day in the cache preference group, and 0 means no
        // log has been sent yet.
        final Preferences prefs = new Preferences(context, SettingKeys.cache);
        final int today = TimeUtil.getTodayDateInt();

        // Skips everything when today is already recorded or the device is offline; an offline day
        // is not queued and is only retried on a later call.
        if (prefs.getInt(PreferenceKeys.getSettingsLogDateKey(), 0) != today && Network.isConnected(context)) {
            if (pendingTask == null) {
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        // The date is checked again at run time, because the task may run later
                        // from onEvent after another sender has already logged today.
                        if (prefs.getInt(PreferenceKeys.getSettingsLogDateKey(), 0) == today) {
                            pendingTask = null;
                            return;
                        }
                        collectAll();
                        CustomLogSender.logStart(context, null, params);
                        // The date is stored only after logStart returns, so an exception there
                        // leaves today unmarked and a later call tries again.
                        prefs.putInt(PreferenceKeys.getSettingsLogDateKey(), today);
                        if (listener != null) listener.onComplete();
                        pendingTask = null;
                    }
                };

                // With a cookie present, the task runs synchronously on the calling thread;
                // otherwise it waits for the cookie-update event in onEvent.
                if (Bcookie.getBcookie(context) != null) {
                    pendingTask.run();
                } else {
                    NewsEventBus.register(this);
                }
            }
        }
    }

    @Override
    public void onEvent(String eventName) {
        // Only the cookie-update event sends the log; any other event is ignored and the sender
        // stays registered. Unregistering after the run means a later cookie event is no longer
        // delivered to this instance.
        if ("event_update_ei_cookie".equals(eventName)) {
            if (pendingTask != null) {
                pendingTask.run();
                NewsEventBus.unregister(this);
            }
        }
    }

    /**
     * Called once after a successful send, on whatever thread ran the task; it is not called when
     * the date or connectivity check skips sending.
     */
    public interface Callback {
        void onComplete();
    }
}
