package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.CategorySortFragment;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.widget.model.Widget;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;

/**
 * The simple (one article) home-screen widget. The widget's views are built by SimpleRemoteViews
 * in WidgetJobIntentService; this provider keeps the count of placed widgets and handles the taps
 * that SimpleRemoteViews sends to it as broadcasts.
 */
public class SimpleWidgetProvider extends AppWidgetProvider {

    /** Widget type of the simple widget in Widget's preference values. */
    private static final int WIDGET_TYPE = 1;

    /** CategorySortFragment's widget mode. */
    private static final int SORT_MODE_WIDGET = 2;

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
        Widget.savePreferenceValue(0, context, WIDGET_TYPE);
    }

    /**
     * Stores the number of placed widgets of this type; true when it grew.
     */
    private boolean saveWidgetCount(Context context, AppWidgetManager appWidgetManager) {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, SimpleWidgetProvider.class));
        boolean grew = ids.length > Widget.getPreferenceValue(context, WIDGET_TYPE);
        Widget.savePreferenceValue(ids.length, context, WIDGET_TYPE);
        return grew;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        int index = intent.getIntExtra("index", 0);
        switch (action) {
            case "article":
                String id = intent.getStringExtra("ID");
                if (!TextUtils.isEmpty(id)) {
                    DetailBuilder.create(context)
                            .setArticle(id, "")
                            .start();
                }
                break;
            case "appli":
            case "search":
                openApp(context);
                break;
            case "category_setting":
                new GeneralActivity.Builder(context, CategorySortFragment.class)
                        .setFragmentArguments(CategorySortFragment.createArguments(SORT_MODE_WIDGET))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                break;
            case "refresh":
                requestUpdate(context, new Intent().putExtra("force", true));
                break;
            case "next":
                requestUpdate(context, new Intent().putExtra("from_local_cache", true).putExtra("index", index + 1));
                break;
            case "pre":
                requestUpdate(context, new Intent().putExtra("from_local_cache", true).putExtra("index", index - 1));
                break;
            case "clear":
                // Redraws with the design just chosen, from the articles already loaded.
                requestUpdate(context, new Intent().putExtra("from_local_cache", true).putExtra("index", index));
                break;
            default:
                break;
        }
    }

    private static void requestUpdate(Context context, Intent intent) {
        WidgetJobIntentService.Companion.enqueue(context, intent);
    }

    private static void openApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
