package jp.co.weltalin.android.ads;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.ads.data.FeedbackData;
import jp.co.weltalin.android.ads.data.FeedbackEnqueteData;
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The i-icon of an ad (as AuctionCarouselView builds it): a popup-feedback ad opens the feedback popup. */
@RunWith(RobolectricTestRunner.class)
public class IIconFeedbackAdTest {

    @Test
    public void aPopupFeedbackIIconOpensTheFeedbackPopupAndAPlainOneTheOptOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackData feedback = new FeedbackData("popup", "https://sponsor.example/optout", null, null, null, null, null,
                Collections.singletonList(new FeedbackEnqueteData("Not interested", 1)));
        List<String> optOuts = new ArrayList<>();
        new YJIIconInlineView(activity, feedback, "Ad", "https://sponsor.example/optout", false, false, optOuts::add).performClick();
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJFeedbackPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(feedback, popup.getSerializableExtra("FEEDBACK_DATA"));
        assertTrue(optOuts.isEmpty());

        // an ad without popup feedback hands its opt-out URL to the app
        new YJIIconInlineView(activity, null, "Ad", "https://sponsor.example/optout", false, false, optOuts::add).performClick();
        assertEquals(Collections.singletonList("https://sponsor.example/optout"), optOuts);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
