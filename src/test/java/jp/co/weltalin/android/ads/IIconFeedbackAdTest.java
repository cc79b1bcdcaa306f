package jp.co.weltalin.android.ads;

import static jp.co.weltalin.android.news.Screens.collect;
import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.until;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;

import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The i-icon of a carousel ad from the ad server: a tap opens the feedback popup, which asks the ad server's status and shows its survey. */
@RunWith(RobolectricTestRunner.class)
public class IIconFeedbackAdTest {

    @After
    public void tearDown() {
        AdServer.reset();
    }

    @Test
    public void theCarouselAdsIIconOpensTheFeedbackSurvey() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        AdServer.UNIT_DESIGNS.put("YOUR_YDN_AD_UNIT_ID", "yda_carousel_002");
        // the article page's list below the article, with its ad slot (the Top tab's carousel row is never built)
        Intent intent = DetailBuilder.create(RuntimeEnvironment.getApplication()).setContentId("c1001")
                .setTitle("City library extends weekend opening hours").setReferrer("list")
                .setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity main = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView page = main.findViewById(R.id.article_web_view);
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        page.getWebViewClient().onPageFinished(page, "https://news.example/"); // the browser engine's report
        RecyclerView list = main.findViewById(R.id.recycler_view2);
        YJIIconInlineView[] icon = new YJIIconInlineView[1];
        until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 20000);
            icon[0] = find(list, YJIIconInlineView.class);
            return icon[0] != null;
        });
        assertNotNull(NewsServer.requestLog().toString(), icon[0]);
        icon[0].performClick();
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(YJFeedbackPopupActivity.class.getName(), popup.getComponent().getClassName());

        YJFeedbackPopupActivity screen = Robolectric.buildActivity(YJFeedbackPopupActivity.class, popup).setup().get();
        // signed out, the status answers that only the survey is offered: the ad's questions show
        List<String> texts = new ArrayList<>();
        until(() -> {
            texts.clear();
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), texts);
            }
            return texts.contains("Not interested in this ad");
        });
        assertTrue(texts.toString(), texts.contains("Not interested in this ad") && texts.contains("Seen this ad too often"));
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("POST /v2/ads/feedback/status?fb=")));
    }
}
