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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;

import newsserver.NewsServer;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Top tab of the main screen, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopFragmentTest {
    private static final String[] PAGE_ONE = {
            "City library extends weekend opening hours", "Coastal towns prepare for seasonal storms",
            "Regional bakery chain opens tenth shop", "Local marathon sets new participation record",
            "University team presents low-power sensor"};
    private Application app;
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    @Test
    public void listsTheServersTopicsAndArticlesInOrderAndATapOpensTheirDetail() throws Exception {
        start();
        assertTrue(NewsServer.requestLog().contains("GET /v2/topicTimeline?category=top&page=1&commentator=true"));
        List<String> titles = titles();
        int last = -1;
        for (String title : PAGE_ONE) {
            int at = titles.indexOf(title);
            assertTrue(title + " in " + titles, at > last);
            last = at;
        }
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
        start();
        // the row's menu, then "Hide this topic" in the dialog
        View row = clickable(find(top().getView(), PAGE_ONE[2]));
        row.findViewById(R.id.menu_button).performClick();
        settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(find(dialog.getWindow().getDecorView(), "Hide this topic")).performClick();
        settle(500);
        assertFalse(titles().contains(PAGE_ONE[2]));
        assertTrue(titles().contains("You hid this article."));

        NewsServer.addArticle("a9001", "Harbour festival returns this weekend", "domestic");
        pull();
        List<String> titles = titles();
        int added = titles.indexOf("Harbour festival returns this weekend");
        assertTrue(titles.toString(), added >= 0 && added < titles.indexOf(PAGE_ONE[0]));
        assertFalse(titles.contains(PAGE_ONE[2]));
    }

    @Test
    public void aTimelineErrorShowsTheErrorRowAndRetryLoads() throws Exception {
        NewsServer.failRequestsTo("v2/topicTimeline");
        start();
        assertFalse(titles().contains(PAGE_ONE[0]));
        View retry = top().getView().findViewById(R.id.retryButton);
        assertTrue(retry.isShown());
        NewsServer.failRequestsTo(null);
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
        CrossSearchActivity screen = Robolectric.buildActivity(CrossSearchActivity.class, search).setup().get();
        List<String> shown = new ArrayList<>();
        until(() -> {
            shown.clear();
            collect(screen.getWindow().getDecorView(), shown);
            return shown.contains("Local marathon sets new participation record");
        });
        assertTrue(shown.toString(), shown.contains("Local marathon sets new participation record"));
    }

    private void start() throws Exception {
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(3000);
    }

    private void pull() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) top().getScrollView().getParent());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle(3000);
    }

    private TopFragment top() {
        return fragment(main.getSupportFragmentManager(), TopFragment.class);
    }

    /** The texts the Top list shows, top to bottom. */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        collect(top().getScrollView(), out);
        return out;
    }
}
