/*
 * Turns the simple widget's tap broadcasts into actions. An article tap opens that article, the
 * app and search taps launch the app, and the category button opens the sort screen in its widget
 * mode. The refresh and paging buttons queue a widget update job whose extras say how to redraw.
 * Placement counting and the first draw come from CountedWidgetProvider through super.onReceive.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.CategorySortFragment;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;

/**
 * The simple (one article) home-screen widget. The widget's views are built by SimpleRemoteViews
 * in WidgetJobIntentService; this provider keeps the count of placed widgets and handles the taps
 * that SimpleRemoteViews sends to it as broadcasts.
 */
public class SimpleWidgetProvider extends CountedWidgetProvider {

    /** CategorySortFragment's widget mode. */
    private static final int SORT_MODE_WIDGET = 2;

    public SimpleWidgetProvider() {
        super(1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so that AppWidgetProvider's own update, delete and disable dispatch still
        // happens; a broadcast with no action stops after it.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The widget's current position, 0 when absent; paging sends a neighbour of it, so index 3
        // asks for 4 on "next" and 2 on "pre", both flagged from_local_cache.
        int index = intent.getIntExtra("index", 0);
        switch (action) {
            case "article":
                String id = intent.getStringExtra("ID");
                // An article tap with a missing or empty ID does nothing.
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
}
