/*
 * Follows a push from MessagingService to NewsGcmService, then to the posted notification and the
 * screen its content Intent opens. setUp saves push settings with pushes on, since every test here
 * expects pushes to post. deliver runs NewsGcmService.onHandleWork directly on an Intent whose
 * news extra holds the push JSON, and returns the one notification that call added. SystemJobQueue
 * shadows JobWorkItem for the lock-screen test only. It records each Intent queued as work, so
 * that test runs exactly what MessagingService queued.
 */
package jp.co.weltalin.android.news.app.receiver;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.messaging.RemoteMessage;

import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.PushDialogActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.LockPushDialogFragment;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo;
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.app.notification.MessagingService;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push delivered to the messaging service is queued to NewsGcmService, which posts a notification per
 * push type whose content Intent opens that type's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsGcmServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // what the push settings screen saves when the user turns pushes on
        PushSettingsData on = PushSettings.loadPushSettings(app, false);
        // In a fresh install pushes are off, as SettingMenuFragmentTest asserts, so without this
        // no push would post.
        on.setPushEnabled(true);
        PushSettings.saveLegacySettings(app, on);
    }

    /** What the system does with the queued work: runs NewsGcmService on it. Returns the notification posted. */
    private Notification deliver(String json) {
        Intent work = new Intent().putExtra("news", json);
        // A new service for each call; onHandleWork is called directly, and the notification is
        // read as soon as it returns.
        NewsGcmService service = Robolectric.buildService(NewsGcmService.class).create().get();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A snapshot taken first: removeAll drops the notifications left by earlier calls in the
        // same test, so only the new ones remain.
        List<Notification> before = nm.getAllNotifications();
        service.onHandleWork(work);
        List<Notification> posted = new ArrayList<>(nm.getAllNotifications());
        posted.removeAll(before);
        // Each push must add exactly one notification; the JSON is the failure message.
        assertEquals(json, 1, posted.size());
        return posted.get(0);
    }

    private Intent opens(Notification n) {
        // The Intent saved in the content PendingIntent, which starts when the notification is
        // tapped.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aNewTokenIsSavedEvenWhenTheMessagingServiceStopsRightAway() throws Exception {
        ServiceController<MessagingService> messaging = Robolectric.buildService(MessagingService.class).create();
        // Destroying the service right after onNewToken, as the system may, must still leave the
        // token saved in DeviceInfo.
        messaging.get().onNewToken("fcm-token-2");
        // the system may stop the service as soon as onNewToken returns
        messaging.destroy();
        // Waits for the saved regId, which may be written after destroy returns.
        Screens.until(() -> "fcm-token-2".equals(DeviceInfo.load(app).getRegId()));
        assertEquals("fcm-token-2", DeviceInfo.load(app).getRegId());
    }

    @Test
    public void aPushThroughTheMessagingServiceIsQueuedAndPostsItsNotification() {
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("news", "{\"type\":\"extra\",\"id\":1,\"title\":\"Quake\",\"text\":\"A big one\"}").build());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The push goes to the job scheduler, and the first pending job runs NewsGcmService.
        assertEquals(NewsGcmService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // The job's work is run by hand with a fuller payload; an extra push with service nws and
        // articleId a1 opens DetailActivity.
        Notification n = deliver("{\"type\":\"extra\",\"id\":1,\"title\":\"Quake\",\"text\":\"A big one\",\"service\":\"nws\",\"articleId\":\"a1\",\"url\":\"https://news.example/articles/a1\"}");
        assertEquals("Quake", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = opens(n);
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // the type's task flags stay on the content Intent
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The Intent carries push data that getReceiveData reads back.
        assertNotNull(NewsGcmService.getReceiveData(open));

        // with that kind switched off in the push settings, the push posts nothing
        PushSettingsData off = PushSettings.loadPushSettings(app, false);
        // Only extra is turned off; the master push flag from setUp stays on.
        off.setExtraEnabled(false);
        PushSettings.saveLegacySettings(app, off);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before the push, so the check is that nothing was added, not that no
        // notification remains from earlier in this test.
        int shown = shadowOf(nm).size();
        Robolectric.buildService(NewsGcmService.class).create().get().onHandleWork(new Intent().putExtra("news", "{\"type\":\"extra\",\"id\":7,\"title\":\"Off\"}"));
        assertEquals(shown, shadowOf(nm).size());
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        // One push per type. Selection with service tpc opens TopicsDetailActivity and emg1 opens
        // DisasterDetailActivity. Newspaper with an archive type opens NewspaperActivity, and
        // selection_live opens NavigationActivity. Each deliver call also asserts that one
        // notification was posted.
        assertEquals(TopicsDetailActivity.class.getName(), opens(deliver(
                "{\"type\":\"selection\",\"id\":2,\"service\":\"tpc\",\"articleId\":\"t1\",\"title\":\"T\"}")).getComponent().getClassName());
        assertEquals(DisasterDetailActivity.class.getName(), opens(deliver(
                "{\"type\":\"emg1\",\"id\":3,\"title\":\"E\"}")).getComponent().getClassName());
        assertEquals(NewspaperActivity.class.getName(), opens(deliver(
                "{\"type\":\"newspaper\",\"id\":4,\"title\":\"N\",\"archive\":{\"type\":\"newspaper_morning\"}}")).getComponent().getClassName());
        assertEquals(NavigationActivity.class.getName(), opens(deliver(
                "{\"type\":\"selection_live\",\"id\":5,\"title\":\"L\",\"url\":\"https://news.example/live\"}")).getComponent().getClassName());
    }

    /** The work items handed to the system's job scheduler, which keeps them for the job that runs them. */
    @Implements(JobWorkItem.class)
    public static class SystemJobQueue {
        /**
         * Static, so it outlives shadow instances and earlier tests; a test that reads it clears
         * it first.
         */
        static final List<Intent> queued = new ArrayList<>();
        @RealObject private JobWorkItem real;

        /**
         * Robolectric calls __constructor__ in place of the JobWorkItem(Intent) constructor. After
         * the Intent is recorded, invokeConstructor runs the real constructor so the item still
         * holds its work.
         */
        @Implementation
        protected void __constructor__(Intent work) {
            queued.add(work);
            Shadow.invokeConstructor(JobWorkItem.class, real, ReflectionHelpers.ClassParameter.from(Intent.class, work));
        }
    }

    @Test
    @Config(shadows = SystemJobQueue.class)
    public void aPushWhileTheScreenIsLockedShowsTheDialogWhoseOpenOpensTheArticleOnceTheUserUnlocks() throws Exception {
        // The keyguard reports restricted input mode, as it does while the screen is locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        SystemJobQueue.queued.clear();
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("news", "{\"type\":\"extra\",\"id\":6,\"title\":\"Quake\",\"text\":\"A big one\",\"service\":\"nws\",\"articleId\":\"a1001\"}").build());
        // The push is queued as a single work item.
        assertEquals(1, SystemJobQueue.queued.size());
        // the system runs the queued work; the dialog over the lock screen is shown on devices before Android Q
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P only for this run and restored in finally, so later code and tests
        // see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Robolectric.buildService(NewsGcmService.class).create().get().onHandleWork(SystemJobQueue.queued.get(0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted alongside the dialog.
        assertEquals(1, shadowOf(nm).size());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), shown.getComponent().getClassName());
        PushDialogActivity screen = Robolectric.buildActivity(PushDialogActivity.class, shown).setup().get();
        // The dialog fragment may be added after the activity is set up, so the test waits for it.
        Screens.until(() -> Screens.fragment(screen.getSupportFragmentManager(), LockPushDialogFragment.class) != null);
        View dialog = Screens.fragment(screen.getSupportFragmentManager(), LockPushDialogFragment.class).requireView();
        assertNotNull(Screens.find(dialog, "Quake"));
        assertNotNull(Screens.find(dialog, "A big one"));

        Screens.clickable(Screens.find(dialog, "Open")).performClick();
        // nothing opens over the lock screen; the article opens once the user unlocks
        assertNull(shadowOf(app).getNextStartedActivity());
        // ACTION_USER_PRESENT is what the system broadcasts on unlock; after it, the dialog
        // activity finishes and DetailActivity is started.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Screens.until(screen::isFinishing);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1001", NewsGcmService.getReceiveData(open).getArticleId());
        // the push's notification is taken away once its article is open
        assertEquals(0, shadowOf(nm).size());
    }
}
