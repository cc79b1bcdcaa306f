/*
 * Stores a value under "bcookie" in the "device" preference file and keeps a static in-memory copy
 * so that repeated identical saves skip the write. getBcookie always reads from storage and
 * refreshes the copy.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;

import androidx.annotation.Nullable;

public class Bcookie {
    
    private static String bcookie;
    
    @Nullable
    public static String getBcookie(final Context context) {
        final Preferences prefs = new Preferences(context, "device");
        return bcookie = prefs.getString("bcookie", null);
    }
    
    public static boolean saveBcookie(final Context context, final String newbcookie) {
        // Null is never saved; a value equal to the cached copy returns false without reading
        // storage.
        if (newbcookie == null || (bcookie != null && bcookie.equals(newbcookie))) {
            return false;
        }
        final Preferences prefs = new Preferences(context, "device");
        String saved = prefs.getString("bcookie", null);
        bcookie = saved;
        // The cache is refreshed from storage first, so a value already saved elsewhere is still
        // seen as unchanged. A return of true means a write happened.
        if (saved != null && saved.equals(newbcookie)) {
            return false;
        }
        prefs.putString("bcookie", newbcookie);
        bcookie = newbcookie;
        return true;
    }
    
}
