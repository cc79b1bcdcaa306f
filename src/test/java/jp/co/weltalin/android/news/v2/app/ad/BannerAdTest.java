/*
 * Checks the article screen's banner ad under Robolectric, with two shadows supplying what the
 * test runtime lacks. The WebView shadow reports that a loaded page finished. The PublisherAdView
 * shadow answers loadAd by running the app's custom event. Setup points the app at the news
 * server. openArticle builds DetailActivity for article c1001, lets it settle and lays out its
 * list so the ad row binds. Most tests then find the AdBannerView in that list and check the HTML
 * it loaded and the beacon, lookup or latency requests the servers recorded. The last test calls
 * the banner service directly for its two failure paths.
 */
package jp.co.weltalin.android.news.v2.app.ad;

import static jp.co.weltalin.android.news.Screens.find;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import jp.co.weltalin.android.ads.AdBannerView;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy;

import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-house HTML banner from the stand-in ad server in the article: for the user as it is, and for a user in the Ad Manager bucket through Ad Manager's custom event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BannerAdTest.LoadingWebView.class, BannerAdTest.AdManager.class})
public class BannerAdTest {

    /** The browser engine's part, which Robolectric's WebView lacks: a page given to a WebView finishes loading. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to, handed to the client's onPageFinished.
         */
        @RealObject private WebView real;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Calling super keeps Robolectric's record of the load, which the tests read back
            // through getLastLoadDataWithBaseURL.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // the engine names a page given without a base URL "about:blank"
            String url = baseUrl != null ? baseUrl : "about:blank";
            // Posted to the main looper, not called inline, so onPageFinished arrives on a later
            // looper turn after loadDataWithBaseURL has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                // a page shown without a client (the live row's) has nobody to tell
                if (getWebViewClient() != null) getWebViewClient().onPageFinished(real, url);
            });
        }
    }

    /**
     * Google Ad Manager's part, which Play services' ads module plays on a device and which is absent here: the ad
     * server fills the article's ad unit through the mediation line set up for it, the app's custom event, which the
     * SDK creates by name and hands the request's extras for it; the view that the event loads shows in the ad view.
     * Any other ad unit gets no fill.
     */
    @Implements(PublisherAdView.class)
    public static class AdManager extends ShadowViewGroup {
        /**
         * Only this unit id gets a fill; the ad view fails any other id at once with no-fill.
         */
        static final String AD_UNIT = "/0/news_detail_banner";
        /**
         * Loaded below with Class.forName; it must name a CustomEventBanner with a no-argument
         * constructor, or loadAd throws.
         */
        static final String CUSTOM_EVENT = "jp.co.weltalin.android.news.v2.app.ad.NewsAdCustomEventBanner";
        @RealObject private PublisherAdView real;

        @Implementation
        protected void loadAd(PublisherAdRequest request) throws Exception {
            // The ad view's own listener receives every outcome, both from the no-fill path here
            // and from the mediation proxy below.
            AdListener listener = real.getAdListener();
            if (!AD_UNIT.equals(real.getAdUnitId())) {
                listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            Class<? extends CustomEventBanner> event = Class.forName(CUSTOM_EVENT).asSubclass(CustomEventBanner.class);
            // The proxy turns the custom event's callbacks into ad view events. onAdLoaded wraps
            // the loaded view in a FrameLayout, adds that to the ad view, then tells the listener.
            // onAdFailedToLoad becomes no-fill, and every other method does nothing and returns
            // null.
            CustomEventBannerListener mediation = (CustomEventBannerListener) Proxy.newProxyInstance(AdManager.class.getClassLoader(),
                    new Class<?>[]{CustomEventBannerListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onAdLoaded")) {
                            FrameLayout frame = new FrameLayout(real.getContext());
                            frame.addView((View) args[0]);
                            real.addView(frame);
                            listener.onAdLoaded();
                        } else if (method.getName().equals("onAdFailedToLoad")) {
                            listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                        }
                        return null;
                    });
            // Every method of this request returns null, so the event reads no targeting data from
            // it.
            MediationAdRequest mediationRequest = (MediationAdRequest) Proxy.newProxyInstance(AdManager.class.getClassLoader(),
                    new Class<?>[]{MediationAdRequest.class}, (proxy, method, args) -> null);
            // A new event is built for each load; its server parameter is null and its extras are
            // those the request holds for this event class.
            event.getDeclaredConstructor().newInstance().requestBannerAd(real.getContext(), mediation, null,
                    real.getAdSize(), mediationRequest, request.getCustomEventExtrasBundle(event));
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // Reset after start, so each test begins with an empty request log.
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NewsServer.reset();
    }

    @Test
    public void theArticleShowsTheBannerWithItsBeacons() throws Exception {
        RecyclerView recycler = openArticle();
        AdBannerView banner = find(recycler, AdBannerView.class);
        assertNotNull(banner);
        // The banner's HTML is read back from the last loadDataWithBaseURL call the shadow
        // recorded.
        assertTrue(shadowOf(find(banner, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Sample banner offer"));
        List<String> log = NewsServer.requestLog();
        // Both beacons must be in the log: one keyed by the request id req-banner, the other by
        // the ad id banner-1.
        assertTrue(log.toString(), log.contains("GET /v2/ads/beacon?type=mimps&request=req-banner"));
        assertTrue(log.toString(), log.contains("GET /v2/ads/beacon?type=eximps&ad=banner-1"));
    }

    @Test
    public void aShownBannerSendsItsLatencyLog() throws Exception {
        // LATENCY_LOGS is static and outlives a test, so it is cleared before the article opens.
        AdServer.LATENCY_LOGS.clear();
        openArticle();
        // Waits until some latency body names req-banner; the assertion then needs a single body
        // carrying both client_measurement and that request id.
        Screens.until(() -> AdServer.LATENCY_LOGS.toString().contains("\"adrequest_request_id\":\"req-banner\""));
        assertTrue(AdServer.LATENCY_LOGS.toString(), AdServer.LATENCY_LOGS.stream().anyMatch(body ->
                body.contains("\"d\":\"client_measurement\"") && body.contains("\"adrequest_request_id\":\"req-banner\"")));
    }

    @Test
    public void aUserInTheAdManagerBucketSeesTheInHouseBannerThroughItsCustomEvent() throws Exception {
        // Puts the user in the detail banner experiment's test bucket; the lookup checked at the
        // end must then show the banner coming through the custom event.
        NewsServer.assignBucket(Miffy.DETAIL_BANNER_AD.getExperimentId(), app.getString(R.string.miffy_detail_banner_ad_test_bucket_id));
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        Robolectric.buildActivity(NavigationActivity.class).setup(); // the main screen takes the user's buckets
        // The main screen fetches buckets in the background; waiting for the GET /mfn/buckets
        // request, then settling, gives the assignment time to be stored before the article opens.
        Screens.until(() -> NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /mfn/buckets")));
        settle();

        RecyclerView recycler = openArticle();
        AdBannerView banner = find(recycler, AdBannerView.class);
        assertNotNull(banner);
        assertTrue(shadowOf(find(banner, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Sample banner offer"));
        List<String> log = NewsServer.requestLog();
        // The custom event's lookup is told apart by its detail_banner_gam type; its adunit_id
        // parameter is empty.
        assertTrue(log.toString(), log.contains("GET /v2/ads/lookup?adunit_id=&appid=YOUR_APP_ID&options%5Bshannon_id%5D=c1001&options%5Btype%5D=detail_banner_gam"));
    }

    @Test
    public void aBannerThatCannotLoadFailsItsSingleAndNoClickHandlerSendsNoRequest() throws Exception {
        NewsBannerAdServiceImpl service = new NewsBannerAdServiceImpl();
        // With no click handler the Single fails with this message; the empty strings and null
        // only fill the other parameters.
        TestObserver<BannerAdItem> noHandler = service.loadYJAd("", "", null, null, "", "").test();
        settle();
        noHandler.assertError(e -> e.getMessage().equals("not set onAdClickedCallback"));
        // No /v2/ads/ request at all shows the handler check fails before any network call.
        assertFalse(NewsServer.requestLog().toString(), NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v2/ads/")));

        // Now with a click handler, the lookup itself fails on the server, so the Single errors
        // and no beacon is sent.
        NewsServer.failRequestsTo("v2/ads/lookup");
        TestObserver<BannerAdItem> serverError = service.loadYJAd("", "", (view, url) -> kotlin.Unit.INSTANCE, null, "", "").test();
        settle();
        serverError.assertError(Throwable.class);
        assertEquals(0, NewsServer.requestLog().stream().filter(r -> r.startsWith("GET /v2/ads/beacon")).count());
    }

    /** The article as a list opens it, with its rows laid out. */
    private RecyclerView openArticle() throws InterruptedException {
        // The intent carries the article's id, title, referrer and URL, as a list row would pass
        // them.
        Intent intent = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
                .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view2);
        // An explicit measure and layout at 320 by 20000 pixels gives the list room to bind rows
        // down to the ad, so find can reach it.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 20000);
        return recycler;
    }

    private static void settle() throws InterruptedException {
        // Forty rounds each advance the looper clock 50 ms and sleep 50 ms of real time, so about
        // two seconds of each pass for posted tasks and background requests.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
