/*
 * Saves two reading-history entries, then calls the receiver directly with a boot broadcast. It
 * looks for an alarm whose saved intent carries MY_ACTION, with a first firing after now and a
 * 604800000 ms interval (7 × 24 × 3600 × 1000, one week). The test delivers that saved intent back
 * to the same receiver, as the alarm would, and reads the posted notification. Its title must
 * contain the count 2, and its content intent must open NavigationActivity with the My
 * destination. Set-up saves push settings with notifications enabled before any of this runs.
 */
package jp.co.weltalin.android.news.v2.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.domain.ReadingHistory;
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryServiceImpl;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "you read N articles" local notification: scheduled on boot, and when its alarm fires it shows the
 * count and opens My page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocalNotificationReceiverTest {
    /**
     * The action carried by the read-count alarm's intent. The loop below uses it to pick that
     * alarm out of all scheduled alarms.
     */
    private static final String MY_ACTION = "jp.co.weltalin.android.news.v2.domain.LocalNotification.MY_ACTION";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The news API points at the local server before the providers start, so they use it.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // what the push settings screen saves when the user turns notifications on
        PushSettingsData on = PushSettings.loadPushSettings(app, false);
        on.setPushEnabled(true);
        PushSettings.saveLegacySettings(app, on);
    }

    @Test
    public void bootSchedulesTheWeeklyAlarmWhichShowsTheReadCountAndOpensMyPage() throws Exception {
        // two articles read, as the detail screen records them
        new ReadingHistoryServiceImpl().add(new ReadingHistory("a1", "c1", "domestic", "sv", "T", System.currentTimeMillis(), true)).subscribeOn(Schedulers.io()).blockingAwait();
        new ReadingHistoryServiceImpl().add(new ReadingHistory("a2", "c2", "world", "sv", "U", System.currentTimeMillis(), true)).subscribeOn(Schedulers.io()).blockingAwait();
        // Waits up to 50 × 100 ms until both entries are counted, because the notification title
        // must show 2.
        for (int i = 0; i < 50 && new ReadingHistoryServiceImpl().allCount().subscribeOn(Schedulers.io()).blockingGet() < 2; i++) Thread.sleep(100);

        // A direct call with ACTION_BOOT_COMPLETED stands for the broadcast the system sends after
        // a restart.
        new MyLocalNotificationReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The saved intent is what the alarm's PendingIntent delivers when it fires.
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (MY_ACTION.equals(saved.getAction())) {
                fired = saved;
                // The first firing must lie in the future, not at boot time.
                assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
                assertEquals(604800000L, alarm.getIntervalMs());
            }
        }
        // If no alarm carries MY_ACTION, the failure message lists every scheduled alarm.
        assertNotNull(alarms.toString(), fired);

        // the alarm goes off
        new MyLocalNotificationReceiver().onReceive(app, fired);
        // Looks the notification up by the fixed id it is posted under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1457334921);
        assertNotNull(n);
        // The title is also the failure message, so a wrong count shows up in the report.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TITLE).contains("2"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        // The content intent must name the My destination, so tapping the notification lands on My
        // page.
        assertEquals(DestinationSelector.Destination.My, open.getSerializableExtra("destination"));
    }
}
