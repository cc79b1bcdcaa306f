/*
 * Checks the app's use of the Adjust SDK by swapping the SDK's activity handler for a proxy that
 * logs each call as its method name and first argument. Setup saves and clears Adjust's static
 * defaultInstance so that initialize builds a fresh instance around the proxy. Teardown puts the
 * saved instance back and drops the handler override. Each test triggers one app behaviour: a
 * session success callback, three visits in a day, a deep link, or a restricted-area country. It
 * then checks the call log, the news server's tracking records or Crashlytics' collection flag.
 */
package jp.co.weltalin.android.news.v2.app.adjust;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.IActivityHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.visit.DailyVisitTracker;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.InvisibleActivity;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attribution: the app starts the Adjust SDK with its config and listeners; here the SDK's activity handler
 * (its engine, which would reach the network) is replaced by one that records the calls that reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAdjustTest {
    /**
     * Each entry is the method name and argument: the event token for trackEvent, the first
     * argument otherwise, and an empty string for calls with no arguments.
     */
    private final List<String> adjustCalls = new ArrayList<>();
    /**
     * The config the app passed to init, captured by the proxy; null if init never ran.
     */
    private AdjustConfig config;
    /**
     * Adjust's earlier default instance, put back in restoreAdjust so later tests see the same
     * static state.
     */
    private Object startedInstance;

    @Before
    public void initializeAdjust() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        startedInstance = defaultInstance().get(null);
        // Clearing the static field before initialize makes Adjust build a new instance, which
        // picks up the proxy handler set next.
        defaultInstance().set(null, null);
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("init")) config = (AdjustConfig) args[0];
                    Object arg = args == null ? "" : args[0] instanceof AdjustEvent ? ((AdjustEvent) args[0]).eventToken : args[0];
                    adjustCalls.add(method.getName() + " " + arg);
                    // Boolean methods answer false and all others null, so the calls stop at the
                    // proxy.
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                }));
        // granted at install on a device; Robolectric grants it only when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Runs after the proxy is in place, so the app's config arrives in the proxy's init call.
        NewsAdjust.initialize(RuntimeEnvironment.getApplication(), "reg-id");
    }

    @After
    public void restoreAdjust() throws Exception {
        // Passing null drops the handler override.
        AdjustFactory.setActivityHandler(null);
        defaultInstance().set(null, startedInstance);
        NewsServer.reset();
    }

    @Test
    public void aSessionResultRecordsBothProvisioningPixels() throws Exception {
        assertNotNull("Adjust.onCreate accepted the app's config", config);
        // Calls the app's listener directly, the way the SDK reports a tracked session.
        config.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(new AdjustSessionSuccess());
        List<JsonObject> records = NewsServer.trackingRecords();
        // The records arrive asynchronously; polling up to 50 times at 50 ms allows about 2.5
        // seconds for both.
        for (int i = 0; i < 50 && records.size() < 2; i++, records = NewsServer.trackingRecords()) Thread.sleep(50);
        assertEquals(2, records.size());
        for (JsonObject record : records) {
            assertEquals("news/rectpp/tracking_pixel_transfer_records",
                    record.get("tk").getAsString() + "/" + record.get("p").getAsString() + "/" + record.get("d").getAsString());
        }
        // a release build: the Adjust and Google provisioning cases
        assertEquals("{\"service_id\":\"news-app\",\"case_id\":\"1191862927\"}", records.get(0).get("data").getAsString());
        assertEquals("{\"service_id\":\"news-app\",\"case_id\":\"1549957396\"}", records.get(1).get("data").getAsString());
    }

    @Test
    public void theThirdVisitOfADayTracksTheDailyVisitEvent() {
        DailyVisitTracker tracker = new DailyVisitTracker();
        // A fixed instant, so the result does not depend on the clock; the later visits are one
        // and two hours after it.
        long morning = 1797400800000L;
        tracker.postWithTime(morning);
        tracker.postWithTime(morning + 3_600_000L);
        // After two visits the daily-visit event is not yet tracked.
        assertFalse(adjustCalls.toString(), adjustCalls.contains("trackEvent vzyf8n"));
        tracker.postWithTime(morning + 7_200_000L);
        // The third visit tracks vzyf8n, and qg3ljh is also in the log by then.
        assertTrue(adjustCalls.toString(), adjustCalls.contains("trackEvent vzyf8n"));
        assertTrue(adjustCalls.toString(), adjustCalls.contains("trackEvent qg3ljh"));
    }

    @Test
    public void aDeepLinkOpenedByTheAppReachesAdjust() {
        Uri link = Uri.parse("yjnews://d/tpc/100");
        // Building InvisibleActivity with the VIEW intent runs its deep-link handling, and the
        // proxy records readOpenUrl with the Uri.
        Robolectric.buildActivity(InvisibleActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertTrue(adjustCalls.toString(), adjustCalls.contains("readOpenUrl " + link));
    }

    @Test
    public void inTheGdprAreaAdjustAndCrashlyticsAreOffAndTheAlertShows() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A network country of fr puts the app in the restricted area checked below.
        shadowOf(telephony).setNetworkCountryIso("fr");
        // A plain FragmentActivity is enough: the area check runs on it and the dialog is added to
        // its fragment manager.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(adjustCalls.toString(), adjustCalls.contains("setEnabled false"));
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("available_area_dialog"));

        shadowOf(telephony).setNetworkCountryIso("jp");
        // Pausing and resuming reruns the area check with country jp, which re-enables Adjust and
        // Crashlytics and removes the dialog.
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        // Both entries stay in the log, so comparing last indexes shows the re-enable came after
        // the disable.
        assertTrue(adjustCalls.toString(), adjustCalls.lastIndexOf("setEnabled true") > adjustCalls.lastIndexOf("setEnabled false"));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("available_area_dialog"));
    }

    private static Field defaultInstance() throws NoSuchFieldException {
        // Reflection reaches Adjust's private static defaultInstance; get and set pass null as the
        // object because the field is static.
        Field field = Adjust.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        return field;
    }
}
