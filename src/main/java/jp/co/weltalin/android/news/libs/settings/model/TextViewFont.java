package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * Scales text sizes by the article font size that the user chose in the settings (stored as its
 * order, small to xlarge, under the font-size key). The chosen order is cached; the cached methods
 * do not read the preferences again until {@link #refreshFontSize()} runs.
 * <p>
 * The {@code fontSize} argument damps the scaling: 0 follows the chosen size fully, 1 by half,
 * 2 by a third.
 */
public final class TextViewFont {

    /** Percent per order, the same steps as the article text zoom (small, medium, large, xlarge). */
    private static final int[] RATES = {85, 100, 115, 130};
    private static final int DEFAULT_ORDER = 1;

    private static Context appContext;
    private static int cachedOrder = -1;

    private TextViewFont() {
    }

    /** Applies the cached size to a text whose base size is {@code baseTextSize} pixels. */
    public static void applyCachedFontSize(TextView textView, int baseTextSize, int fontSize) {
        int order = cachedOrder(textView.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(baseTextSize, order, fontSize));
    }

    /** Reads the stored size again, then applies it. */
    public static void applyFontSize(Context context, TextView textView, int baseTextSize, int fontSize) {
        remember(context);
        cachedOrder = loadOrder(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(baseTextSize, cachedOrder, fontSize));
    }

    /** The pixel size {@code baseTextSize} takes at the cached size, fully scaled. */
    public static int getTextSize(Context context, int baseTextSize) {
        return Math.round(scale(baseTextSize, cachedOrder(context), 0));
    }

    /**
     * Reads the stored size again. True when it differs from the cached one; false as well while
     * nothing has been cached yet.
     */
    public static synchronized boolean refreshFontSize() {
        if (appContext == null) {
            return false;
        }
        int order = loadOrder(appContext);
        boolean changed = cachedOrder != -1 && cachedOrder != order;
        cachedOrder = order;
        return changed;
    }

    private static synchronized int cachedOrder(Context context) {
        remember(context);
        if (cachedOrder == -1) {
            cachedOrder = loadOrder(context);
        }
        return cachedOrder;
    }

    private static synchronized void remember(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static int loadOrder(Context context) {
        int order = new Preferences(context, SettingKeys.getSettingsGroup()).getInt(PreferenceKeys.fontSize, DEFAULT_ORDER);
        return order >= 0 && order < RATES.length ? order : DEFAULT_ORDER;
    }

    private static float scale(int baseTextSize, int order, int fontSize) {
        float rate = RATES[order] / 100f;
        return baseTextSize * (1f + (rate - 1f) / (Math.max(fontSize, 0) + 1));
    }
}
