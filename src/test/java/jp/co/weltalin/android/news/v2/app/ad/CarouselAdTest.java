/*
 * Checks the auction carousel ad two ways. The first test runs a full article screen whose ad unit
 * the ad server answers with the carousel design. It opens DetailActivity for c1001, lays out the
 * list, scrolls to its last row and reads the carousel's texts and card data. The second uses a
 * bare horizontal RecyclerView of six 100-pixel cards in a 250-pixel list and asks CardSnapHelper
 * where a forward fling lands. Teardown resets both servers. The WebView shadow borrowed from
 * BannerAdTest lets pages in the article report they finished loading.
 */
package jp.co.weltalin.android.news.v2.app.ad;

import static jp.co.weltalin.android.news.Screens.find;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ads.AuctionCarouselView;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;

import ads.carousel.CardSnapHelper;
import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The auction carousel ad from the stand-in ad server, as a row of the article's timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerAdTest.LoadingWebView.class)
public class CarouselAdTest {

    @After
    public void tearDown() {
        AdServer.reset();
        NewsServer.reset();
    }

    @Test
    public void aCarouselAdRowShowsItsCards() throws Exception {
        // Server and provider setup lives in this test only; the fling test needs neither.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        // UNIT_DESIGNS is static ad server state; this entry makes the unit answer with the
        // carousel design, and tearDown resets the ad server afterwards.
        AdServer.UNIT_DESIGNS.put("YOUR_YDN_AD_UNIT_ID", "yda_carousel_002");
        Intent intent = DetailBuilder.create(RuntimeEnvironment.getApplication()).setContentId("c1001")
                .setTitle("City library extends weekend opening hours").setReferrer("list")
                .setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view2);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 20000);
        // A second settle lets rows bound by the first layout finish loading their content.
        settle();
        // the list below the article's page: the ad row at its slot
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 20000);
        AuctionCarouselView carousel = find(recycler, AuctionCarouselView.class);
        assertNotNull(NewsServer.requestLog().toString(), carousel);
        // An unspecified height lets the carousel take its content's height; laying it out at that
        // size makes its cards bind.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        carousel.layout(0, 0, 320, carousel.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        // collect walks the whole view tree, so texts holds every TextView's text, the card titles
        // and the advertiser line among them.
        collect(carousel, texts);
        // the related list's ad slot holds the carousel: its first card and the advertiser under them;
        // three item cards and the logo card with the ad's button text
        assertTrue(texts.toString(), texts.contains("Sample card 1"));
        assertTrue(texts.toString(), texts.contains("Sample Sponsor 1"));
        assertEquals(4, carousel.getCardDataList().size());
        assertEquals("Learn more", carousel.getCardDataList().get(3).getTitle());
    }

    @Test
    public void aFlingMovesOnFromTheCardThatShows() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView cards = new RecyclerView(context);
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        cards.setLayoutManager(layout);
        cards.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View card = new View(parent.getContext());
                // Each card is 100 pixels wide, so the 250-pixel list shows two full cards and
                // half of a third.
                card.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(card) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            // Six items, the same count passed to CardSnapHelper below.
            @Override public int getItemCount() { return 6; }
        });
        CardSnapHelper snap = new CardSnapHelper(6);
        snap.attachToRecyclerView(cards);
        // a slow drag (no fling) has brought the third card to the start
        layout.scrollToPositionWithOffset(2, 0);
        // After this layout the manager holds cards 2, 3 and 4 at x 0, 100 and 200, which gives
        // the helper children to measure from.
        cards.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 250, 100);
        // a forward fling goes on to the fourth card, not back to the second
        assertEquals(3, snap.findTargetSnapPosition(layout, 3000, 0));
    }

    private static void settle() throws InterruptedException {
        // Same settle as BannerAdTest: 40 rounds of 50 ms of looper time plus 50 ms of sleep.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void collect(View view, List<String> out) {
        // Adds each TextView's text, then visits any ViewGroup's children in child order, depth
        // first.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
