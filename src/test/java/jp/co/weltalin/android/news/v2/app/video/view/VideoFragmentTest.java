/*
 * Opens NavigationActivity on its Video destination against a local NewsServer and reads the texts
 * under nav_host_container. One test waits for the list and checks titles and durations; the other
 * stops the activity before the first load can land, then restarts it and checks that the list
 * still loads. Both alternate idling the main looper with short sleeps so background responses can
 * post back.
 */
package jp.co.weltalin.android.news.v2.app.video.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** The Video destination lists the server's video news with their durations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class VideoFragmentTest {
    @Test
    public void videoTabListsTheServersVideoNews() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        // The "destination" extra makes the activity open on Video instead of its default tab.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("destination", DestinationSelector.Destination.Video)).setup().get();
        // Thirty rounds of idle plus a 100 ms sleep, about 3 s for the list request to finish and
        // bind.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        collect(main.findViewById(R.id.nav_host_container), texts);
        // Each title is checked along with its duration text, "1:35" and "2:10"; this is only a
        // contains() check and does not tie a duration to its own row.
        assertTrue(texts.toString(), texts.contains("Coastal towns prepare for seasonal storms") && texts.contains("1:35"));
        assertTrue(texts.toString(), texts.contains("Local marathon sets new participation record") && texts.contains("2:10"));
    }

    @Test
    public void aFirstLoadDroppedWhenTheTabStopsLoadsOnReturn() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("destination", DestinationSelector.Destination.Video));
        // another screen covers the tab before its first list arrives, and closes again
        controller.create().start().postCreate(null).resume().pause().stop();
        // About 1 s of looper and wall time while stopped, enough for the pending response to come
        // back while the tab is not started.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Coming back through restart() must load the list again; the earlier result cannot be
        // relied on.
        controller.restart().start().resume().visible();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        collect(controller.get().findViewById(R.id.nav_host_container), texts);
        assertTrue(texts.toString(), texts.contains("Coastal towns prepare for seasonal storms"));
    }

    /**
     * Depth-first over the view tree, adding every TextView text, empty ones included, in tree
     * order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
