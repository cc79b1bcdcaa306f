/*
 * Opens the main screen on a 3000dp-tall screen after the ad server has given the Top ad unit an
 * image ad design. It then waits and finds the ad's opt-out marker in the Top fragment's scroll
 * view. The marker's first child is clicked twice: the first click must start nothing, and the
 * second must start an activity whose data is the opt-out page. The ad server is reset after the
 * test.
 */
package jp.co.weltalin.android.news.v2.app.top;

import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.fragment;
import static jp.co.weltalin.android.news.Screens.settle;
import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import jp.co.weltalin.android.ads.IIconView;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The opt-out marker (i-icon) of the Top timeline's image ad: a first tap shows its label, a second opens the opt-out page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopAdOptOutMarkerTest {

    @After
    public void tearDown() {
        AdServer.reset();
    }

    @Test
    public void theImageAdsMarkerOpensTheOptOutPageOnItsSecondTap() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        // The INTERNET permission is granted to the application before any ad is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The Top unit is given the image design, so the ad that carries the marker is an image
        // ad.
        AdServer.UNIT_DESIGNS.put("YOUR_TOP_AD_UNIT_ID", "ydn_image_001");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(3000);
        IIconView marker = find(fragment(main.getSupportFragmentManager(), TopFragment.class).getScrollView(), IIconView.class);
        // A missing marker fails with the request log as the message.
        assertNotNull(NewsServer.requestLog().toString(), marker);
        // The clicks go to the marker's first child, not to the marker view itself.
        View icon = ((ViewGroup) marker).getChildAt(0);
        icon.performClick();
        // The first tap only shows the label, so no activity may start yet.
        assertNull(shadowOf(main).getNextStartedActivity());
        icon.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://sponsor.example/optout", String.valueOf(opened.getData()));
    }
}
