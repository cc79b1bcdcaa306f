package jp.co.weltalin.android.news.v2.app.ad;

import static jp.co.weltalin.android.news.Screens.find;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;
import jp.co.weltalin.android.ads.AdBannerView;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;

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
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-house HTML banner from the stand-in ad server: in the article, and as Google Ad Manager's custom event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerAdTest.LoadingWebView.class)
public class BannerAdTest {

    /** The browser engine's part, which Robolectric's WebView lacks: a page given to a WebView finishes loading. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject private WebView real;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // the engine names a page given without a base URL "about:blank"
            String url = baseUrl != null ? baseUrl : "about:blank";
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(real, url));
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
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
        Intent intent = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
                .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view2);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 20000);
        AdBannerView banner = find(recycler, AdBannerView.class);
        assertNotNull(banner);
        assertTrue(shadowOf(find(banner, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Sample banner offer"));
        List<String> log = NewsServer.requestLog();
        assertTrue(log.toString(), log.contains("GET /v2/ads/beacon?type=mimps&request=req-banner"));
        assertTrue(log.toString(), log.contains("GET /v2/ads/beacon?type=eximps&ad=banner-1"));
    }

    @Test
    public void googleAdManagerMediationFillsWithTheInHouseBanner() throws Exception {
        AtomicReference<View> loaded = new AtomicReference<>();
        CustomEventBannerListener listener = (CustomEventBannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CustomEventBannerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoaded")) loaded.set((View) args[0]);
                    return null;
                });
        MediationAdRequest request = (MediationAdRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationAdRequest.class}, (proxy, method, args) -> null);
        Bundle extras = new Bundle();
        extras.putString(NewsAdCustomEventBanner.KEY_BUCKET_ID, "b1");
        // what the Google Mobile Ads SDK calls when the ad server names the custom event
        new NewsAdCustomEventBanner().requestBannerAd(app, listener, null, AdSize.BANNER, request, extras);
        settle();
        assertTrue(String.valueOf(loaded.get()), loaded.get() instanceof AdBannerView);
        assertTrue(shadowOf(find(loaded.get(), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Sample banner offer"));
        assertTrue(NewsServer.requestLog().toString(), NewsServer.requestLog().contains("GET /v2/ads/lookup?adunit_id=&appid=YOUR_APP_ID&options%5Btype%5D=b1"));
    }

    @Test
    public void aBannerThatCannotLoadFailsItsSingleAndNoClickHandlerSendsNoRequest() throws Exception {
        NewsBannerAdServiceImpl service = new NewsBannerAdServiceImpl();
        TestObserver<AdItem2> noHandler = service.loadYJAd("", "", null, null, "", "").test();
        settle();
        noHandler.assertError(e -> e.getMessage().equals("not set onAdClickedCallback"));
        assertFalse(NewsServer.requestLog().toString(), NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v2/ads/")));

        NewsServer.failRequestsTo("v2/ads/lookup");
        TestObserver<AdItem2> serverError = service.loadYJAd("", "", (view, url) -> kotlin.Unit.INSTANCE, null, "", "").test();
        settle();
        serverError.assertError(Throwable.class);
        assertEquals(0, NewsServer.requestLog().stream().filter(r -> r.startsWith("GET /v2/ads/beacon")).count());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
