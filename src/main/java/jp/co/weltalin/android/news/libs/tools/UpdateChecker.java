/*
 * Runs one-time work when the stored version name differs from the current one. checkVersionUpdate
 * stores the new version and a "key_state" flag. On an upgrade, where a previous version was
 * stored, it also resets login-related state, clears the category cache and inserts the "byline"
 * category order. On every version change, first install included, it then repairs default
 * preferences and records the first launch time. getUpdateState reads key_state once and keeps it
 * in a static field for the rest of the process.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.news.config.CategoryOrderDefaults;
import jp.co.weltalin.android.news.config.FlavorCategoryOrderConfig;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.PreferenceNames;
import jp.co.weltalin.android.news.libs.category.model.Category;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.domain.ZeroTapLoginRepository;

/**
 * アプリのアップデートチェックを行う
 *
 */
public class UpdateChecker {

    /**
     * Holds the first value read by getUpdateState. checkVersionUpdate writes key_state but does
     * not touch this field, so calling getUpdateState before checkVersionUpdate returns the old
     * value until the process restarts.
     */
    private static Boolean cachedState = null;

    private static void migrateBylineOrder(final Context context) {
        final Preferences prefs = new Preferences(context, PreferenceNames.CATEGORY_ORDER);

        // An existing "byline" entry means the migration already ran; returning here lets it be
        // called again without shifting orders twice.
        if (prefs.contains("byline")) {
            return;
        }

        Map<String, Integer> initials = new HashMap<>();

        // if no order is empty, insert "byline" at its initial order; otherwise append it at the last order
        int emptyCount = 0;
        for (String id : FlavorCategoryOrderConfig.CATEGORY_IDS) {
            if ("byline".equals(id)) continue;
            // Missing entries fall back to the default order for that id, and -1 counts as an
            // empty slot.
            int order = prefs.getInt(id, CategoryOrderDefaults.Companion.getOrder(id));
            initials.put(id, order);
            if (order == -1) emptyCount++;
        }

        if (emptyCount == 0) {
            // Every order at or after byline's initial position moves down one. With an initial
            // position of 3, orders 3, 4 and 5 become 4, 5 and 6, and byline takes 3. Otherwise
            // byline goes after the highest order, so a maximum of 7 gives 8.
            int bylineInitialOrder = FlavorCategoryOrderConfig.INITIAL_ORDERS.get("byline");

            for (Map.Entry<String, Integer> entry : initials.entrySet()) {
                if (entry.getValue() >= bylineInitialOrder) {
                    prefs.putInt(entry.getKey(), entry.getValue() + 1);
                }
            }

            prefs.putInt("byline", bylineInitialOrder);
        } else {
            int maxInitialValue = 0;

            for (int initial : initials.values()) {
                if (initial > maxInitialValue) maxInitialValue = initial;
            }

            prefs.putInt("byline", maxInitialValue + 1);
        }
    }

    private static void initDeviceTimestamp(final Context context) {
        final Preferences prefs = new Preferences(context, "device");
        if (!prefs.contains(PreferenceKeys.Device.FIRST_LAUNCH_TIME)) {
            prefs.putLong(PreferenceKeys.Device.FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
    }

    private static void initDefaultPreferences(final Context context) {
        Preferences prefs = new Preferences(context, PreferenceNames.getSettingName());

        // A stored 0 is replaced by 1; a missing key returns the default 1 and is left unwritten.
        if (prefs.getInt(PreferenceKeys.getFontSizeKey(), 1) == 0){
            prefs.putInt(PreferenceKeys.getFontSizeKey(), 1);
        }
        if (prefs.getInt(PreferenceKeys.getThemeKey(), 1) == 0){
            prefs.putInt(PreferenceKeys.getThemeKey(), 1);
        }
    }

    /**
     * バージョン更新時に保存した状態の取得
     * @param context
     * @return バージョン更新時に保存した状態
     */
    public static boolean getUpdateState(Context context) {
        if (cachedState == null) {
            cachedState = new Preferences(context, PreferenceNames.getUpdateStateName()).getBoolean("key_state", false);
        }
        return cachedState;
    }

    /**
     * バージョン更新のチェックをする
     * @param context
     */
    public static void checkVersionUpdate(Context context) {
        Preferences prefs = new Preferences(context, PreferenceNames.getUpdateStateName());
        String currentVersion = AppUtil.getVersionName();
        String lastVersion = prefs.getString("key_version", "");
        if (!lastVersion.equals(currentVersion)) {

            Preferences prefsGroup = new Preferences(context, PreferenceNames.getAppStateName());

            prefs.putString("key_version", currentVersion);
            // Stored as true when the app-state preferences do not yet contain the launched key.
            prefs.putBoolean("key_state", !prefsGroup.contains(PreferenceKeys.getLaunchedKey()));
            
            // アップデート後一度目の呼び出しの場合のみ
            if (!"".equals(lastVersion)) {

                new ZeroTapLoginRepository().setZeroTapLoginFlag(false);

                OldCybeVio.logoutIfLoggedIn(context);

                Category.INSTANCE.clearCache();

                migrateBylineOrder(context);
            }


            // Runs on every version change, first install included; both helpers only fill in
            // values that are missing or 0.
            initDefaultPreferences(context);
            initDeviceTimestamp(context);
        }
    }
}
