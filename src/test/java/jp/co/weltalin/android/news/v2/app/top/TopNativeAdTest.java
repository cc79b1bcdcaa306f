package jp.co.weltalin.android.news.v2.app.top;

import static jp.co.weltalin.android.news.Screens.collect;
import static jp.co.weltalin.android.news.Screens.fragment;
import static jp.co.weltalin.android.news.Screens.settle;
import android.Manifest;


import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native in-feed ad of the Top timeline, from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopNativeAdTest {

    @Test
    public void theTopTimelineShowsANativeAdRowAtItsSlot() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        // a normal permission, granted at install on a device; Robolectric grants it only when told
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(3000);
        List<String> log = NewsServer.requestLog();
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.startsWith("GET /v2/ads/lookup?adunit_id=")));
        List<String> texts = new ArrayList<>();
        collect(fragment(main.getSupportFragmentManager(), TopFragment.class).getScrollView(), texts);
        // the ad slot comes after the page's second article, before its third
        int ad = texts.indexOf("Sample sponsor offer 1");
        assertTrue(texts.toString(), ad > texts.indexOf("Coastal towns prepare for seasonal storms"));
        assertTrue(texts.toString(), ad < texts.indexOf("Regional bakery chain opens tenth shop"));
        assertTrue(texts.toString(), texts.contains("Sample Sponsor 1"));
        // the response's and the handed-out ad's impression beacons reach the stand-in, and the
        // latency log names the ads' design code
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.startsWith("GET /v2/ads/beacon?type=mimps")));
        assertTrue(log.toString(), log.contains("GET /v2/ads/beacon?type=imps&ad=YOUR_TOP_AD_UNIT_ID-1"));
        assertTrue(AdServer.LATENCY_LOGS.toString(), AdServer.LATENCY_LOGS.stream()
                .anyMatch(body -> body.contains("\"ad_design_code\":\"ydn_infeed_001\"")));
    }
}
