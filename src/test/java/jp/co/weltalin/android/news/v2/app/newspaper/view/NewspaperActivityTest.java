/*
 * Covers NewspaperActivity against the local NewsServer. Opening the newspaper link through
 * InvisibleActivity must start it, its archive request must reach the server, and for a saved area
 * the screen must show the evening edition's articles and the weather action. A failing archive
 * request must show the error texts instead. Screens are built by Robolectric from the intents the
 * app started, and the assertions read every visible TextView through texts after settle has
 * pumped the looper.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.InvisibleActivity;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newspaper digest of an edition, opened by the app's link. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void editionListsTheServersArticlesAndWeather() throws Exception {
        // The area is saved before the link opens, and the weather URL checked later carries this
        // area's code.
        AreaSettings.saveAreaData(app, new AreaSettingData("13101", "Test City", "Test"), AreaSettings.Area.WEATHER_AND_ROUTE);
        // Limiting the intent to the app's package resolves it inside the app. InvisibleActivity
        // must then start NewspaperActivity, whose intent is taken from the application's shadow
        // and built.
        Robolectric.buildActivity(InvisibleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yjnews://newspaper/evening")).setPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewspaperActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(NewspaperActivity.class, next).setup().get();
        settle();
        String log = NewsServer.requestLog().toString();
        // The request log shows that the edition type from the link became the archive query.
        assertTrue(log, log.contains("v1/push/archives?type=newspaper_evening"));
        List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        // the evening edition: its title and the articles that came out in its hours, none of the morning's
        assertTrue(texts.toString(), texts.contains("Evening edition"));
        assertTrue(texts.toString(), texts.contains("New bus route links two suburbs"));
        assertFalse(texts.toString(), texts.contains("City library extends weekend opening hours"));
        assertTrue(texts.toString(), texts.contains("11"));

        // the weather view opens the weather page of the set area
        View weather = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_weather).getActionView();
        // The click goes to the weather item's action view, not to the menu item.
        weather.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The URL is searched for in the string form of all the extras, so the check does not
        // depend on the extra's key.
        assertTrue(String.valueOf(page), String.valueOf(page.getExtras()).contains("https://news.example/weather/13101"));
    }

    @Test
    public void aFailedEditionShowsTheServerError() throws Exception {
        // The archive path fails while the screen loads and is switched back on once the wait is
        // over.
        NewsServer.failRequestsTo("v1/push/archives");
        Activity activity = Robolectric.buildActivity(NewspaperActivity.class,
                NewspaperActivity.createIntent(app, "newspaper_evening", "scheme")).setup().get();
        settle();
        NewsServer.failRequestsTo(null);
        List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Could not load") && texts.contains("Please try again later."));
    }

    /**
     * Twenty rounds of idling the main looper, each followed by a 100 ms real sleep, give about
     * two seconds for background requests to post their results. The looper's clock is not moved
     * forward.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    /**
     * Unlike the My page helper, this one keeps empty texts, so an empty TextView adds an empty
     * string. It returns the list it was given, so a call can be used inline.
     */
    public static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
