package jp.co.weltalin.android.news.app.receiver;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.messaging.RemoteMessage;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.PushDialogActivity;
import jp.co.weltalin.android.news.app.fragment.dialog.LockPushDialogFragment;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        on.setPushEnabled(true);
        PushSettings.saveLegacySettings(app, on);
    }

    /** What the system does with the queued work: runs NewsGcmService on it. Returns the notification posted. */
    private Notification deliver(String json) {
        Intent work = new Intent().putExtra("news", json);
        NewsGcmService service = Robolectric.buildService(NewsGcmService.class).create().get();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> before = nm.getAllNotifications();
        service.onHandleWork(work);
        List<Notification> posted = new ArrayList<>(nm.getAllNotifications());
        posted.removeAll(before);
        assertEquals(json, 1, posted.size());
        return posted.get(0);
    }

    private Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushThroughTheMessagingServiceIsQueuedAndPostsItsNotification() {
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("news", "{\"type\":\"extra\",\"id\":1,\"title\":\"Quake\",\"text\":\"A big one\"}").build());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NewsGcmService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        Notification n = deliver("{\"type\":\"extra\",\"id\":1,\"title\":\"Quake\",\"text\":\"A big one\",\"service\":\"nws\",\"articleId\":\"a1\",\"url\":\"https://news.example/articles/a1\"}");
        assertEquals("Quake", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = opens(n);
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // the type's task flags stay on the content Intent
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(NewsGcmService.getReceiveData(open));

        // with that kind switched off in the push settings, the push posts nothing
        PushSettingsData off = PushSettings.loadPushSettings(app, false);
        off.setExtraEnabled(false);
        PushSettings.saveLegacySettings(app, off);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(nm).size();
        Robolectric.buildService(NewsGcmService.class).create().get().onHandleWork(new Intent().putExtra("news", "{\"type\":\"extra\",\"id\":7,\"title\":\"Off\"}"));
        assertEquals(shown, shadowOf(nm).size());
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        assertEquals(TopicsDetailActivity.class.getName(), opens(deliver(
                "{\"type\":\"selection\",\"id\":2,\"service\":\"tpc\",\"articleId\":\"t1\",\"title\":\"T\"}")).getComponent().getClassName());
        assertEquals(DisasterDetailActivity.class.getName(), opens(deliver(
                "{\"type\":\"emg1\",\"id\":3,\"title\":\"E\"}")).getComponent().getClassName());
        assertEquals(NewspaperActivity.class.getName(), opens(deliver(
                "{\"type\":\"newspaper\",\"id\":4,\"title\":\"N\",\"archive\":{\"type\":\"newspaper_morning\"}}")).getComponent().getClassName());
        assertEquals(NavigationActivity.class.getName(), opens(deliver(
                "{\"type\":\"selection_live\",\"id\":5,\"title\":\"L\",\"url\":\"https://news.example/live\"}")).getComponent().getClassName());
    }

    @Test
    public void theLockScreenDialogOpensThePushedArticleOnceTheUserUnlocks() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        GCMReceiveData data = new Gson().fromJson(
                "{\"type\":\"extra\",\"id\":6,\"title\":\"Quake\",\"text\":\"A big one\",\"service\":\"nws\",\"articleId\":\"a1\"}", GCMReceiveData.class);
        // what NewsGcmService starts before Android Q when the screen is locked
        PushDialogActivity.start(app, data, 6);
        PushDialogActivity screen = Robolectric.buildActivity(PushDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        LockPushDialogFragment dialog = (LockPushDialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Quake", ((TextView) dialog.requireView().findViewById(R.id.badge_text)).getText().toString());
        dialog.requireView().findViewById(R.id.text_five).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
