package widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.LocalSettingFragment;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.widget.WidgetJobIntentService;

/**
 * The list home-screen widget (articles and weather). The widget's views are built by
 * ListRemoteViews in WidgetJobIntentService and its rows by ArticleWidgetService; this provider
 * keeps the count of placed widgets and handles the taps that they send to it as broadcasts.
 */
public class ArticleActivity extends CountedWidgetProvider {

    public ArticleActivity() {
        super(2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "appli":
                openApp(context);
                break;
            case "refresh":
                WidgetJobIntentService.Companion.enqueue(context, new Intent().putExtra("force", true));
                break;
            case "list":
                // A row's fill-in intent carries either an article (ID) or a category to show.
                String id = intent.getStringExtra("ID");
                String category = intent.getStringExtra("setting");
                if (!TextUtils.isEmpty(id)) {
                    DetailBuilder.create(context)
                            .setArticle(id, "")
                            .start();
                } else if (!TextUtils.isEmpty(category)) {
                    context.startActivity(new Intent(context, NavigationActivity.class)
                            .putExtra("category", category)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
            case "area_setting":
                new GeneralActivity.Builder(context, LocalSettingFragment.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                break;
            case "browser":
                String url = intent.getStringExtra("weather_url");
                if (!TextUtils.isEmpty(url)) {
                    context.startActivity(BrowserActivity.createIntent(context, url, false)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            default:
                break;
        }
    }
}
