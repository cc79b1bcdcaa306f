/*
 * Drives the Top tab under Robolectric to follow the ad's i-icon to the feedback popup, and
 * separately checks OmMeasurement's session lifecycle. The first test starts the news server and
 * the manifest's providers, maps the top ad unit to a carousel design, and skips the tutorial
 * notification. It then polls with Screens.until for the carousel, clicks its "Ad" label, and
 * builds the feedback activity from the recorded Intent. The second test starts, finishes and
 * restarts measurement on one NativeAdData and compares the sessions. tearDown resets AdServer so
 * the unit map does not carry into later tests.
 */
package jp.co.weltalin.android.ads;

import static jp.co.weltalin.android.news.Screens.clickable;
import static jp.co.weltalin.android.news.Screens.collect;
import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.fragment;
import static jp.co.weltalin.android.news.Screens.until;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.top.TopFragment;

import adserver.AdServer;
import app.ad.data.NativeAdData;
import measurement.VerificationScript;
import newsserver.NewsServer;
import omsdk.OmSdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The i-icon of the Top tab's carousel ad from the ad server: a tap opens the feedback popup, which asks the ad server's status and shows its survey. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class IIconFeedbackAdTest {

    @After
    public void tearDown() {
        AdServer.reset();
    }

    @Test
    public void theTopCarouselAdsIIconOpensTheFeedbackSurvey() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        // Maps the top ad unit to the carousel design that the assertions below expect to find in
        // the ad row.
        AdServer.UNIT_DESIGNS.put("YOUR_TOP_AD_UNIT_ID", "yda_carousel_002");
        // Marks the tutorial notification as already done before the activity launches.
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // the Top tab's ad row shows the carousel's cards and its i-icon
        AuctionCarouselView[] carousel = new AuctionCarouselView[1];
        until(() -> {
            TopFragment top = fragment(main.getSupportFragmentManager(), TopFragment.class);
            carousel[0] = top == null ? null : find(top.getScrollView(), AuctionCarouselView.class);
            // Done only when the carousel exists and its first card's text shows, since
            // Screens.find skips hidden views. This means the ad's data has been bound, not just
            // the view laid out.
            return carousel[0] != null && find(carousel[0], "Sample card 1") != null;
        });
        // until returns quietly after five seconds, so a missing carousel fails here with the
        // server's request log as the message.
        assertNotNull(NewsServer.requestLog().toString(), carousel[0]);
        // The "Ad" label need not be clickable itself; clickable climbs to the nearest ancestor
        // that takes the click.
        clickable(find(carousel[0], "Ad")).performClick();
        // Robolectric records the started Intent instead of launching it, so the test checks its
        // target and builds the popup activity from it.
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(YJFeedbackPopupActivity.class.getName(), popup.getComponent().getClassName());

        YJFeedbackPopupActivity screen = Robolectric.buildActivity(YJFeedbackPopupActivity.class, popup).setup().get();
        // signed out, the status answers that only the survey is offered: the ad's questions show
        List<String> texts = new ArrayList<>();
        until(() -> {
            texts.clear();
            // A dialog draws in its own window, so each showing DialogFragment dialog's decor view
            // is walked, not the activity's.
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), texts);
            }
            return texts.contains("Not interested in this ad");
        });
        assertTrue(texts.toString(), texts.contains("Not interested in this ad") && texts.contains("Seen this ad too often"));
        // Confirms that the popup's status request reached the server as a POST carrying an fb
        // query parameter.
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("POST /v2/ads/feedback/status?fb=")));
    }

    @Test
    public void finishingAnAdsMeasurementEndsItsSessionAndALaterStartBeginsAnew() {
        OmMeasurement.activate(RuntimeEnvironment.getApplication());
        NativeAdData ad = new NativeAdData("omsdk.js", Collections.singletonList(new VerificationScript("https://verify.test/v.js", "vendor", "p")),
                "unit", null, null, null, "Sample ad", null, null, null, null, null, null, 0, 0, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, 0, null, false, null, null, null);
        View view = new View(RuntimeEnvironment.getApplication());
        assertTrue(OmMeasurement.startMeasurement(ad, view));
        OmSdkSession first = ad.getOmsdkSession();
        // A single-element list finishes just this ad's measurement; the session's events become
        // the failure message.
        assertTrue(OmMeasurement.finishMeasurement(Collections.singletonList(ad)));
        assertTrue(first.getEvents().toString(), first.isFinished());
        assertTrue(OmMeasurement.startMeasurement(ad, view));
        // Starting again on the same ad gives it a new session object instead of reusing the
        // finished one.
        assertNotSame(first, ad.getOmsdkSession());
    }
}
