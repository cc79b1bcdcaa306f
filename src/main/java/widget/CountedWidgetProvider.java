package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.news.libs.widget.model.Widget;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;

/**
 * What the two home-screen widget providers share: they keep the count of placed widgets of their
 * type in Widget's preference values, draw a newly placed widget at once, and open the app.
 */
abstract class CountedWidgetProvider extends AppWidgetProvider {

    /** Widget type in Widget's preference values: 1 simple, 2 list. */
    private final int widgetType;

    CountedWidgetProvider(int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A newly placed widget is drawn at once; the system's periodic update runs only when the
        // user's update interval has passed.
        if (saveWidgetCount(context, appWidgetManager)) {
            WidgetJobIntentService.Companion.requestUpdate();
        } else {
            WidgetJobIntentService.Companion.enqueue(context, new Intent().putExtra("periodic", true));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        saveWidgetCount(context, AppWidgetManager.getInstance(context));
    }

    @Override
    public void onDisabled(Context context) {
        Widget.savePreferenceValue(0, context, widgetType);
    }

    /**
     * Stores the number of placed widgets of this type; true when it grew.
     */
    private boolean saveWidgetCount(Context context, AppWidgetManager appWidgetManager) {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        boolean grew = ids.length > Widget.getPreferenceValue(context, widgetType);
        Widget.savePreferenceValue(ids.length, context, widgetType);
        return grew;
    }

    static void openApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
