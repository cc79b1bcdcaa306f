/*
 * Serves a forced-update control entry from the local news server, starts the main screen and
 * waits for the dialog fragment tagged control_fragment. The app range 2.9.0 to 10.0.0 holds a
 * version such as 2.83.300 only when versions compare part by part as numbers. Compared as text,
 * "10.0.0" sorts below "2.83.300" and the entry would not match. The OS range 5.0 to 99.0 is left
 * wide, so only the app version decides. The request log proves the control endpoint was called,
 * and it is also the failure message.
 */
package jp.co.weltalin.android.news.libs.info.model;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An update that the server requires (v2/control) for this app and OS version shows its dialog on the
 * main screen; versions compare by number ("10.0.0" is above "2.83.300").
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The API base URL is set before the providers start, so they are created with the local
        // server's address.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // Marks this one-time step as done, so the main screen starts as on a device that has
        // already passed it.
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    @Test
    public void aRequiredUpdateShowsItsDialog() throws Exception {
        JsonObject force = new JsonObject();
        force.addProperty("id", 1);
        force.addProperty("minAppVersion", "2.9.0");
        force.addProperty("maxAppVersion", "10.0.0");
        force.addProperty("minOsVersion", "5.0");
        force.addProperty("maxOsVersion", "99.0");
        force.addProperty("title", "Update required");
        force.addProperty("message", "Please update the app.");
        force.addProperty("url", "https://news.example/update");
        NewsServer.setControl(force, null);

        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class)).setup().get();
        Fragment dialog = null;
        // Polls up to 50 times, 100 ms apart (about 5 s). Each pass idles the main looper so the
        // fetched control result can be handled there.
        for (int i = 0; i < 50 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            dialog = main.getSupportFragmentManager().findFragmentByTag("control_fragment");
        }
        // If no dialog appeared, the failure message lists every request the app made to the
        // server.
        assertNotNull(NewsServer.requestLog().toString(), dialog);
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v2/control")));
    }
}
