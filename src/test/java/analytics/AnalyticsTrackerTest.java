/*
 * Runs the app's main activity under Robolectric against a local news server and checks its custom
 * logs. The first test taps a known article row and looks for the Top list's page view and that
 * row's click among the logs the server received. The second reads the same row's tag map
 * directly. Both tests repeat the same setup, and the h3000dp qualifier gives a tall screen on
 * which the list lays out its rows.
 */
package analytics;

import static jp.co.weltalin.android.news.Screens.clickable;
import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.settle;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.customlog.CustomLogger;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Custom logs: the home screen's page view and an article click reach the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AnalyticsTrackerTest {
    @Test
    public void homePageViewAndArticleClickReachTheLogServer() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Lets the feed load and lay out before the row is searched for by its title.
        settle(3000);
        clickable(find(main.getWindow().getDecorView(), "Coastal towns prepare for seasonal storms")).performClick();
        settle(500);
        // Flushes CustomLogger so that the logs added by the view and the click are sent before
        // the server's copy is read.
        CustomLogger.getInstance().flush();
        List<JsonObject> logs = NewsServer.customLogs();
        // the Top list's page view (ListLogger) and the tapped row's click (feed, its slk, position and content id)
        assertTrue(logs.toString(), has(logs, "view", "\"page\":\"list-top\"", "\"hierarchy_id\":\"2080327421\"", "\"screen_name\":\"list-top\""));
        assertTrue(logs.toString(), has(logs, "click", "\"sec\":\"feed\"", "\"slk\":\"cmt_user\"", "\"pos\":\"2\"", "\"shcid\":\"c1002\""));
    }

    @Test
    public void anArticleRowsUserActionTagsCarryItsPosition() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(3000);
        Map<?, ?> tags = (Map<?, ?>) clickable(find(main.getWindow().getDecorView(), "Coastal towns prepare for seasonal storms")).getTag(R.id.analytics_tag);
        assertEquals(String.valueOf(tags), "2", tags.get("pos"));
    }

    /**
     * True when some log has the given type, service "yjtrend" and every field as a substring of
     * its JSON text; a view log of another service fails even if all of its fields match.
     */
    private static boolean has(List<JsonObject> logs, String type, String... fields) {
        for (JsonObject log : logs) {
            boolean all = log.get("type").getAsString().equals(type) && log.get("service").getAsString().equals("yjtrend");
            for (String field : fields) all &= log.toString().contains(field);
            if (all) return true;
        }
        return false;
    }
}
