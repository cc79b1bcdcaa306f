/*
 * Drives WeeklyVisitTracker with fixed visit times, using events::add as the event sink so that
 * each posted event lands in a list the assertions read.
 */
package app.visit;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.tracking.AnalyticsSender;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.v2.domain.AdjustService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The weekly visit event fires once the user has come on three different days of the last seven. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyVisitTrackerTest {
    @Test
    public void threeVisitDaysWithinSevenDaysFireTheEventAndOlderVisitsDoNotCount() throws Exception {
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        List<AdjustService.Event> events = new ArrayList<>();
        WeeklyVisitTracker tracker = new WeeklyVisitTracker(new Preferences(app, SettingKeys.newsAdjustEvent), events::add,
                new AnalyticsSender(FirebaseAnalytics.getInstance(app)));
        // Two visits on the 14th count as one day, so after the 16th there are two days and no
        // event.
        tracker.postWithDate(day(14, 10));
        tracker.postWithDate(day(14, 18));
        tracker.postWithDate(day(16, 9));
        assertEquals(0, events.size());
        // The 19th makes three days (the 14th, 16th and 19th) within seven days, so exactly one
        // event is posted.
        tracker.postWithDate(day(19, 8));
        assertEquals(List.of(AdjustService.Event.WEEKLY_VISIT_OVER), events);
        // a week later, the 14th and 16th have left the window
        tracker.postWithDate(day(24, 8));
        // Only the 19th and 24th are left, two days, so the list still holds the single earlier
        // event.
        assertEquals(1, events.size());
    }

    /**
     * Each visit is a date in one fixed month at the given hour, in local time.
     */
    private static Date day(int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, dayOfMonth, hour, 0, 0);
        return c.getTime();
    }
}
