package jp.co.weltalin.android.news.v2.app.loacalnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.libs.tools.Preferences;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timeline recommendation: when its alarm fires, the article the server recommends is posted as a
 * notification that opens its detail; not while the app has been unused for a week.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineLocalNotificationReceiverTest {
    private static final String TIMELINE_ACTION = "jp.co.weltalin.android.news.v2.domain.LocalNotification.TIMELINE_ACTION";
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        app = RuntimeEnvironment.getApplication();
        // the app's own process, where WorkManager runs the work it is given
        ShadowApplication.setProcessName(app.getPackageName());
        StartApp.startProviders();
        PushSettingsData on = PushSettings.loadPushSettings(app, false);
        on.setPushEnabled(true);
        PushSettings.saveLegacySettings(app, on);
    }

    private Notification fire() throws InterruptedException {
        new TimelineLocalNotificationReceiver().onReceive(app, new Intent(TIMELINE_ACTION));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(1457334921) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return shadowOf(nm).getNotification(1457334921);
    }

    @Test
    public void theRecommendedArticleIsPostedOnlyWhileTheAppWasUsedThisWeek() throws Exception {
        Preferences device = new Preferences(app, "device");
        device.putLong("latest_launch_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        assertNull(fire());

        device.putLong("latest_launch_time", System.currentTimeMillis());
        Notification n = fire();
        assertNotNull(NewsServer.requestLog().toString(), n);
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/recommendContent")));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("timeline", open.getStringExtra("tag_local_notification_type"));
    }
}
