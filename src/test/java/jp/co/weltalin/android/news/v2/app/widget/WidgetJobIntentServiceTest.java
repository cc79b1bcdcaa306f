package jp.co.weltalin.android.news.v2.app.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import widget.SimpleWidgetProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A placed home-screen widget is updated from the server's topics.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobIntentServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private static void texts(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
    }

    @Test
    public void aPlacedSimpleWidgetShowsTheServersTopic() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.widget_initial);
        // what the system does with the work the provider queued
        WidgetJobIntentService service = Robolectric.buildService(WidgetJobIntentService.class).create().get();
        // JobIntentService runs its work off the main thread
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        work.join(10000);
        String body;
        try (InputStream in = new URL(NewsServer.baseUrl() + "v1/topicList").openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            shown.clear();
            texts(widgets.getViewFor(id), shown);
            if (shown.stream().anyMatch(t -> t.length() > 3 && body.contains(t))) break;
            Thread.sleep(100);
        }
        assertTrue(shown + " in " + NewsServer.requestLog(), shown.stream().anyMatch(t -> t.length() > 3 && body.contains(t)));
    }

    @Test
    public void debugArticle() throws Exception {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(SimpleWidgetProvider.class, R.layout.widget_initial);
        java.util.List<Object> got = new java.util.ArrayList<>();
        Thread t = new Thread(() -> {
            try {
                for (Object a : new jp.co.weltalin.android.news.v2.domain.widget.WidgetArticleService().loadArticle(false).blockingIterable()) {
                    got.add(a);
                    jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle w = (jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle) a;
                    jp.co.weltalin.android.news.widget.model.SimpleRemoteViews v = jp.co.weltalin.android.news.widget.model.SimpleRemoteViews.create(app.getPackageName(), app);
                    v.updateItemView("c", "top", "u", w, View.GONE);
                    v.apply(app, null);
                    got.add("applied " + w.getTitle());
                }
            } catch (Throwable e) { e.printStackTrace(System.out); got.add(e); }
        });
        t.start(); t.join(10000);
        System.out.println("DEBUG " + got);
    }
}
