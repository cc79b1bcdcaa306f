/*
 * Records one-time flags as booleans in the preference file named by SettingKeys.getPresentGroup.
 * markDone sets the key to true, and isDone reads it back, returning false for a key that was
 * never set.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;

import jp.co.weltalin.android.news.config.SettingKeys;

public class OnceTimeChecker {
    
    public static void markDone(final Context context, final String keystring) {
        final Preferences prefs = new Preferences(context, SettingKeys.getPresentGroup());
        prefs.putBoolean(keystring, true);
    }
    
    public static boolean isDone(final Context context, final String keystring) {
        final Preferences prefs = new Preferences(context, SettingKeys.getPresentGroup());
        return prefs.getBoolean(keystring, false);
    }


}
