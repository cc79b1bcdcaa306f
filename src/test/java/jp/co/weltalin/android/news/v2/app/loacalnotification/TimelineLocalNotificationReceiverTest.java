/*
 * Tests the timeline recommendation alarm. The receiver looks at the device's last launch time to
 * decide whether to queue LoadArticleWorker. The worker then fetches the recommended article from
 * the local news server and posts its notification. setUp turns push on before any alarm fires.
 * queued() counts the WorkManager entries tagged with the worker's class name, and fire compares
 * that count before and after one receive. The worker is then run by hand on its own thread, in
 * place of WorkManager.
 */
package jp.co.weltalin.android.news.v2.app.loacalnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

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
import org.robolectric.shadows.ShadowBitmapFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        StartApp.startProviders();
        // Loads the stored push settings, enables push and writes them back, so the receiver runs
        // with push on.
        PushSettingsData on = PushSettings.loadPushSettings(app, false);
        on.setPushEnabled(true);
        PushSettings.saveLegacySettings(app, on);
        // decodes only real image data, as a device does
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private int queued() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(LoadArticleWorker.class.getName()).get().size();
    }

    /** The alarm fires; returns whether the receiver queued the loading work. */
    private boolean fire() throws Exception {
        // A difference of counts and not an absolute count, because the second fire comes after
        // the first in the same test.
        int before = queued();
        new TimelineLocalNotificationReceiver().onReceive(app, new Intent(TIMELINE_ACTION));
        return queued() > before;
    }

    @Test
    public void theRecommendedArticleIsPostedOnlyWhileTheAppWasUsedThisWeek() throws Exception {
        Preferences device = new Preferences(app, "device");
        // Eight days back, a day past the one-week limit: 8 × 24 × 3600 × 1000 ms before now.
        device.putLong("latest_launch_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        assertFalse(fire());

        device.putLong("latest_launch_time", System.currentTimeMillis());
        assertTrue(fire());
        // what WorkManager does with the queued work, off the main thread
        LoadArticleWorker worker = new LoadArticleWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.singletonList(LoadArticleWorker.class.getName()), new WorkerParameters.RuntimeExtras(), 0, 0,
                Executors.newSingleThreadExecutor(), null, null, null, null));
        ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        // createWork returns a single result, and blockingGet waits on it away from the main
        // thread. The join allows up to ten seconds; on a timeout result[0] stays null and the
        // success check fails.
        Thread work = new Thread(() -> result[0] = worker.createWork().blockingGet());
        work.start();
        work.join(10000);
        assertEquals(ListenableWorker.Result.success(), result[0]);

        // The notification is looked up by the fixed id the worker posts it under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1457334921);
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/recommendContent")));
        // the server's image is missing: the placeholder is the large icon
        assertNotNull(n.getLargeIcon());
        // The saved intent inside the pending intent is what a tap on the notification would
        // start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("timeline", open.getStringExtra("tag_local_notification_type"));
    }
}
