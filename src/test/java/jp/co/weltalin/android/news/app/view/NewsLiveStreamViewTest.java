/*
 * Opens NavigationActivity on a chosen destination, with NewsServer reset around each test, and
 * searches its nav host container for shown NewsLiveStreamView instances. The Top tab is expected
 * to request /v1/liveStream with category top and the Video tab /v1/live/player. Both load the
 * server's player HTML, which must equal PLAYER, into the view's first child WebView.
 * NewsServer.setInCountry(false) makes the country check fail, and then no live stream request is
 * made. The h3000dp qualifier gives lists room to create rows far down, since liveStreams finds
 * only views that exist and are shown.
 */
package jp.co.weltalin.android.news.app.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.domain.DomesticStateStore;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live stream rows of the Top tab and the Video tab, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NewsLiveStreamViewTest {
    /**
     * Player markup that the server's answer must match exactly in each WebView.
     */
    private static final String PLAYER = "<div class=\"live-player\">Evening news live</div>";
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // Reset before and after each test, so server state such as setInCountry does not carry
        // over between tests.
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    @After
    public void tearDown() {
        NewsServer.reset();
    }

    @Test
    public void topAndVideoTabsShowTheServersLiveStreamAndATapLeavesItPlaying() throws Exception {
        NewsLiveStreamView live = liveStreams(open(DestinationSelector.Destination.Home)).get(0);
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/liveStream?os_id=2&")
                && r.contains("category=top")));
        // The row is the live view's parent, which also holds the title TextView.
        View row = (View) live.getParent();
        assertEquals("Evening news live", ((TextView) row.findViewById(R.id.live_title)).getText().toString());
        // getLastLoadDataWithBaseURL().data is the HTML the WebView was last given.
        assertEquals(PLAYER, shadowOf((WebView) live.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        // a tap on the row opens no other screen: the stream goes on in the row's page
        while (shadowOf(app).getNextStartedActivity() != null) ;
        row.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The click did not reload the WebView with other content.
        assertEquals(PLAYER, shadowOf((WebView) live.getChildAt(0)).getLastLoadDataWithBaseURL().data);

        live = liveStreams(open(DestinationSelector.Destination.Video)).get(0);
        // The Video tab gets its player from a different endpoint and shows the title in
        // live_now_title.
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/live/player?os=android&")));
        assertEquals("Evening news live", ((TextView) ((View) live.getParent()).findViewById(R.id.live_now_title)).getText().toString());
        assertEquals(PLAYER, shadowOf((WebView) live.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void outsideTheCountryTheTopTabShowsNoLiveRow() throws Exception {
        NewsServer.setInCountry(false);
        assertTrue(liveStreams(open(DestinationSelector.Destination.Home)).isEmpty());
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/countryCheck")));
        assertFalse(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/liveStream")));
        // The failed check is stored, so DomesticStateStore reports not domestic afterwards.
        assertFalse(new DomesticStateStore().isDomestic());
    }

    private View open(DestinationSelector.Destination destination) throws Exception {
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("destination", destination)).setup().get();
        // A fixed wait of 60 rounds of idling the main looper with 50 ms sleeps, about 3 seconds,
        // so replies that arrive later get handled before the container is returned.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return main.findViewById(R.id.nav_host_container);
    }

    /**
     * A view that is not shown ends the search below it. Otherwise the view is collected, and if
     * it is a ViewGroup its children are searched in index order, so get(0) is the first match in
     * tree order.
     */
    private static List<NewsLiveStreamView> liveStreams(View view) {
        List<NewsLiveStreamView> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof NewsLiveStreamView) out.add((NewsLiveStreamView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(liveStreams(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
