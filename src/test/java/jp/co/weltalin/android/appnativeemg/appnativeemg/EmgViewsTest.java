/*
 * Checks how the Top tab binds the server's emergency data to its banners. One test replaces the
 * server's EMG entry with a category-1 earthquake and reads the area and time that Emg1View shows.
 * The other uses the default data: it taps the Emg3View to open BrowserActivity with the item's
 * URL, then closes the banner. Both launch NavigationActivity with the tutorial notification
 * marked done and settle the main looper. They then find a banner by a known text and climb to its
 * class with parent. tearDown clears newsserver.data so later servers read their default file.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import emg.EmgRepositoryHolder;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An emergency in the server's data is bound as the Top tab's banner; a tap opens its page, a close hides it. */
@RunWith(RobolectricTestRunner.class)
public class EmgViewsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("newsserver.data");
    }

    @Test
    public void theEarthquakeBannerShowsItsTimeAndItsArea() throws Exception {
        // the server's emergency data with an earthquake of category 1 (its area, not its epicentre)
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/newsserver/news-data.json")), "UTF-8")).getAsJsonObject();
        data.getAsJsonObject("emg").add("EMG", JsonParser.parseString("{\"Result\": {\"ObservationTime\": \"2026-12-15T09:28:00+09:00\","
                + " \"Category\": 1, \"MaxSeismicIntensity\": \"4\", \"EpicenterAreaName\": \"Test Prefecture\","
                + " \"UrlSmartphone\": \"https://news.example/emergency/2\", \"Text\": \"No tsunami is expected.\"}}"));
        // The edited data goes to a temp file named by newsserver.data, and NewsServer.reset
        // follows so the server serves that file.
        Path file = Files.createTempFile("news-data", ".json");
        Files.write(file, data.toString().getBytes("UTF-8"));
        System.setProperty("newsserver.data", file.toString());
        NewsServer.reset();
        EmgRepositoryHolder.INSTANCE.refresh(app); // as the app's start does, now that the server has its data
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle();
        // The banner is found through its text and then its Emg1View ancestor, so the nesting
        // between them does not matter. A null result is reported by the next assertion with the
        // request log.
        Emg1View banner = parent(find(main.getWindow().getDecorView(), "No tsunami is expected."), Emg1View.class);
        assertNotNull(NewsServer.requestLog().toString(), banner);

        // Category 1 shows the area name followed by "and nearby areas".
        assertNotNull(find(banner, "Test Prefecture and nearby areas"));
        TextView time = banner.findViewById(jp.co.weltalin.android.appnativeemg.R.id.g);
        // Only the minutes, 28, are fixed; the month, day and hour may be any digits.
        assertTrue(time.getText().toString(), time.getText().toString().matches("Observed at about \\d+月\\d+日\\d+時28分"));
    }

    @Test
    public void bannerOnTheTopTabOpensItsPageAndCloses() throws Exception {
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle();
        View root = main.getWindow().getDecorView();
        // The heading comes from the server's default data; a null here means the banner was never
        // bound.
        TextView heading = find(root, "Strong earthquake in the test region");
        assertNotNull(NewsServer.requestLog().toString(), heading);

        Emg3View banner = parent(heading, Emg3View.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The started Intent is read from the application's shadow and carries the page URL under
        // key_url.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example/emergency/1", page.getStringExtra("key_url"));

        // The close control hides the banner as GONE rather than removing it, once the looper
        // settles again.
        banner.findViewById(jp.co.weltalin.android.appnativeemg.R.id.p).performClick();
        settle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Idles the main looper and sleeps 100 ms, 30 times with no early exit, so each call takes
     * about three seconds even when the screen is already ready.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    static <T extends View> T parent(View view, Class<T> type) {
        // Walks up from the view itself and stops at the first parent that is not a View, such as
        // the window root; a view of the type passed in returns itself.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    /** The list's own visibility follows the timeline's load, which is not this banner's. */
    static TextView find(View view, String text) {
        // Unlike Screens.find, this one also matches hidden views and compares the whole text
        // exactly; the search is depth-first in child order, so the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
