package jp.co.weltalin.android.news.v2.app.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import widget.ArticleActivity;
import widget.SimpleWidgetProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placed home-screen widgets are updated from the server's topics: the simple one with the topic of the category
 * chosen for it, the list one with its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobIntentServiceTest.WidgetHost.class)
public class WidgetJobIntentServiceTest {
    /** What the widget host does with an update sent to a provider: applies it to each of that provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    private static void texts(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
    }

    @Test
    public void aPlacedSimpleWidgetShowsTheServersTopicOfItsCategory() throws Exception {
        // the category chosen in the widget settings
        WidgetSettingsData settings = WidgetSettings.loadSettings(app);
        CategoryData world = new CategoryData();
        world.setId("world");
        settings.setCategory(world);
        WidgetSettings.saveSettings(app, settings);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // a launcher inflates the widget's new layout when an update brings one
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.widget_initial);
        // what the system does with the work the provider queued
        WidgetJobIntentService service = Robolectric.buildService(WidgetJobIntentService.class).create().get();
        // JobIntentService runs its work off the main thread
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        work.join(10000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(widgets.getViewFor(id), shown);
            if (shown.contains("Towns ready storm plans")) break;
            Thread.sleep(100);
        }
        assertTrue(shown + " in " + NewsServer.requestLog(), shown.contains("Towns ready storm plans"));
    }

    @Test
    public void aPlacedListWidgetListsTheServersTopics() throws Exception {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(ArticleActivity.class, R.layout.widget_initial);
        WidgetJobIntentService service = Robolectric.buildService(WidgetJobIntentService.class).create().get();
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        work.join(10000);

        // the host binds the list's RemoteViewsService and asks its factory for the rows
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ArticleWidgetService.class).create().get()
                .onGetViewFactory(new Intent());
        Thread load = new Thread(rows::onDataSetChanged);
        load.start();
        load.join(10000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) texts(rows.getViewAt(i).apply(app, null), shown);
        assertTrue(shown.toString(), shown.contains("Towns ready storm plans"));
    }
}
