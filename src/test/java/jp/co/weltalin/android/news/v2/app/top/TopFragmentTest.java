/*
 * Drives the Top tab of NavigationActivity under Robolectric against a local NewsServer, checking
 * what the tab lists, which screen each tap opens, and how it handles failed requests,
 * pull-to-refresh, hidden rows and test buckets. Every test configures the server first (failures,
 * added articles, buckets), then calls start() to build a fresh activity and let it settle, then
 * reads the tab through top(), titles() and shown(). The JVM default time zone is changed by one
 * test, so setUp saves it and tearDown puts it back.
 */
package jp.co.weltalin.android.news.v2.app.top;

import static jp.co.weltalin.android.news.Screens.clickable;
import static jp.co.weltalin.android.news.Screens.collect;
import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.fragment;
import static jp.co.weltalin.android.news.Screens.settle;
import static jp.co.weltalin.android.news.Screens.until;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentSuggestedArticleViewHolder;
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentTrendWordViewHolder;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Top tab of the main screen (its lists, spot, newspaper and test-bucket comment rows), against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopFragmentTest {
    /**
     * Titles of the server's first timeline page, in the order the list must show them; the order
     * loop relies on this order.
     */
    private static final String[] PAGE_ONE = {
            "City library extends weekend opening hours", "Coastal towns prepare for seasonal storms",
            "Regional bakery chain opens tenth shop", "Local marathon sets new participation record",
            "University team presents low-power sensor"};
    /**
     * Captured when the test instance is created, before any test changes the default, so tearDown
     * can restore it after the evening-paper test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        // NewsServer.start() returns the base address, which is put into the property before the
        // providers start and before any activity is built.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // Called in every setUp so each test begins from the server's reset state rather than from
        // what an earlier test configured.
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // Marked done before any screen is built, so the activity starts with that once-only check
        // already passed.
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsTheServersTopicsAndArticlesInOrderAndATapOpensTheirDetail() throws Exception {
        start();
        // The first timeline load asks for page 1 of the top category with commentator=true.
        assertTrue(NewsServer.requestLog().contains("GET /v2/topicTimeline?category=top&page=1&commentator=true"));
        // Each title must sit below the previous one; last starts at -1, so a missing title
        // (indexOf gives -1) fails as well.
        List<String> titles = titles();
        int last = -1;
        for (String title : PAGE_ONE) {
            int at = titles.indexOf(title);
            assertTrue(title + " in " + titles, at > last);
            last = at;
        }
        // Taps the row holding the second title; the started Intent names DetailActivity and
        // carries that article's content id, c1002.
        clickable(find(top().getView(), PAGE_ONE[1])).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1002", detail.getStringExtra("key_content_id"));
        // a topic of the server's topic list opens the topic's detail screen
        clickable(find(top().getView(), "Towns ready storm plans")).performClick();
        assertEquals(TopicsDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPullShowsANewArticleAndAHiddenArticleStaysHidden() throws Exception {
        // Hiding a row and then refreshing: the hidden title must stay gone and a newly added
        // article must appear above the first one.
        start();
        // the row's menu, then "Hide this topic" in the dialog
        View row = clickable(find(top().getView(), PAGE_ONE[2]));
        row.findViewById(R.id.menu_button).performClick();
        // Gives the menu time to open its dialog before ShadowDialog.getLatestDialog() is read.
        settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(find(dialog.getWindow().getDecorView(), "Hide this topic")).performClick();
        settle(500);
        assertFalse(titles().contains(PAGE_ONE[2]));
        // The hidden row is swapped for a notice row instead of just being removed.
        assertTrue(titles().contains("You hid this article."));

        // Added on the server only after the first load, so it can reach the list only through the
        // pull.
        NewsServer.addArticle("a9001", "Harbour festival returns this weekend", "domestic");
        pull();
        List<String> titles = titles();
        int added = titles.indexOf("Harbour festival returns this weekend");
        // added >= 0 rules out a missing row; being below indexOf(PAGE_ONE[0]) puts it above the
        // oldest first-page title.
        assertTrue(titles.toString(), added >= 0 && added < titles.indexOf(PAGE_ONE[0]));
        assertFalse(titles.contains(PAGE_ONE[2]));
    }

    @Test
    public void aForcedTopicRefreshThatFailsKeepsTheStoredTopics() throws Exception {
        start();
        assertTrue(titles().contains("Towns ready storm plans"));
        // after an emergency push the next start refreshes the topic list; here its request fails
        new Preferences(app, SettingKeys.PUSH).putBoolean("has_new_emg_push", true);
        NewsServer.failRequestsTo("v1/topicList");
        start();
        // Cleared straight after the second start, so only that refresh hits the failure.
        NewsServer.failRequestsTo(null);
        assertTrue(titles().toString(), titles().contains("Towns ready storm plans"));
    }

    @Test
    public void aTimelineErrorShowsTheErrorRowAndRetryLoads() throws Exception {
        // Only the timeline request fails, so the tab shows its error row with a retry button
        // instead of articles.
        NewsServer.failRequestsTo("v2/topicTimeline");
        start();
        assertFalse(titles().contains(PAGE_ONE[0]));
        View retry = top().getView().findViewById(R.id.retryButton);
        assertTrue(retry.isShown());
        NewsServer.failRequestsTo(null);
        // Failures are cleared before the tap, so the reload triggered by retry succeeds;
        // settle(2000) waits for it.
        retry.performClick();
        settle(2000);
        assertTrue(titles().contains(PAGE_ONE[0]));
    }

    @Test
    public void aTrendWordOpensTheCrossSearchForTheWord() throws Exception {
        start();
        clickable(find(top().getView(), "marathon")).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossSearchActivity.class.getName(), search.getComponent().getClassName());
        // Builds the search screen from the exact Intent the tap sent, so the word it carries is
        // what the search uses.
        CrossSearchActivity screen = Robolectric.buildActivity(CrossSearchActivity.class, search).setup().get();
        List<String> shown = new ArrayList<>();
        // The search result arrives asynchronously, so the screen's texts are collected again on
        // each poll until the matching article shows.
        until(() -> {
            shown.clear();
            collect(screen.getWindow().getDecorView(), shown);
            return shown.contains("Local marathon sets new participation record");
        });
        assertTrue(shown.toString(), shown.contains("Local marathon sets new participation record"));
    }

    @Test
    public void theServersSpotShowsWithItsIcon() throws Exception {
        start();
        // The spot row may arrive after the first settle, so the test waits for it before checking
        // that its icon is drawn with a size.
        until(() -> find(top().getView(), "Winter festival guide") != null);
        View spot = clickable(find(top().getView(), "Winter festival guide"));
        View icon = spot.findViewById(R.id.spot_icon);
        assertTrue(icon.isShown());
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
    }

    @Test
    public void aTapOnTheEveningPaperOpensTheNewspaper() throws Exception {
        // the row names the paper of the local hour: 20 o'clock is the evening paper's
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(20 - utcHour, 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        start();
        until(() -> find(top().getView(), "Evening paper") != null);
        clickable(find(top().getView(), "Evening paper")).performClick();
        Intent paper = shadowOf(app).getNextStartedActivity();
        assertNotNull(paper);
        assertEquals(NewspaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("newspaper_evening", paper.getStringExtra("key_category"));
    }

    @Test
    public void theTopTabShowsTheCommentRowsOfTheTestBucket() throws Exception {
        // The bucket is assigned before start() so the activity registers the experiment with this
        // value already on the server.
        NewsServer.assignBucket(Miffy.COMMENT_TREND_MODULE.getExperimentId(), "app09t2");
        start();
        until(() -> shown(CommentSuggestedArticleViewHolder.class) && shown(CommentTrendWordViewHolder.class));
        assertTrue(shown(CommentSuggestedArticleViewHolder.class));
        assertTrue(shown(CommentTrendWordViewHolder.class));
    }

    /**
     * Builds a new NavigationActivity through setup() and replaces main, so a test that calls this
     * twice reads the second activity; settle(3000) lets its requests and list layout finish.
     */
    private void start() throws Exception {
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(3000);
    }

    /**
     * Triggers a refresh as a swipe would, by calling the listener SwipeRefreshLayout keeps in its
     * private mListener field. It casts the scroll view's parent, so it needs the list to sit
     * directly inside the SwipeRefreshLayout.
     */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) top().getScrollView().getParent());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle(3000);
    }

    /**
     * Looks the tab up again on each call, so it always belongs to the current main.
     */
    private TopFragment top() {
        return fragment(main.getSupportFragmentManager(), TopFragment.class);
    }

    /** The texts the Top list shows, top to bottom. */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        collect(top().getScrollView(), out);
        return out;
    }

    /** Whether the Top list shows a row of the holder type, drawn with a height. */
    private boolean shown(Class<? extends RecyclerView.ViewHolder> type) {
        // Checks only the child views currently attached to the RecyclerView; a row with height 0
        // has not been laid out and does not count.
        RecyclerView list = (RecyclerView) top().getScrollView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (type.isInstance(list.getChildViewHolder(row)) && row.getHeight() > 0) return true;
        }
        return false;
    }
}
