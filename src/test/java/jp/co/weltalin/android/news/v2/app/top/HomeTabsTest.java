/*
 * Opens the main navigation screen against the local news server and exercises the home tabs the
 * way a user reaches them. tap finds a tab title anywhere in the window, clicks its nearest
 * clickable ancestor, waits, and returns the view of the fragment at the pager's current item.
 * texts, pager and list walk that view tree. The tests cover a paged list whose next page fails
 * and is retried, a category that fails once and recovers through Retry, and opening articles and
 * the scores row. They also cover category pages that must refill their lists after their views
 * are destroyed and made again.
 */
package jp.co.weltalin.android.news.v2.app.top;

import static jp.co.weltalin.android.news.Screens.find;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs other than Top, opened by tapping their titles on the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private Application app;
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // The server is reset in setUp because this class has no @After that resets it.
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // The notification tutorial is marked done before the activity is built.
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        main = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)).setup().get();
        settle();
    }

    @Test
    public void flashTabShowsBreakingNewsPagesOnScrollAndOpensTheArticle() throws Exception {
        View page = tap("速報");
        assertTrue(texts(page).contains("City library extends weekend opening hours"));
        assertTrue(NewsServer.requestLog().contains("GET /v2/articleList/flash/public?page=1"));

        // the next page on scroll: it fails until Retry (a scroll that reaches the footer loads the page again), its footer retries it
        NewsServer.failRequestsTo("v2/articleList/flash/public");
        RecyclerView list = list(page);
        // Scrolling to the last item reaches the footer, which asks for page 2. The prefix match
        // accepts any further query parameters.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v2/articleList/flash/public?page=2")));
        // A second scroll while failures continue is another load attempt on the failing page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        NewsServer.failRequestsTo(null);
        // With failures lifted, Retry in the footer loads page 2, and its article is checked after
        // scrolling to the new end.
        click(find(page, "Retry"));
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(texts(page).contains("Farmers market moves indoors for winter"));

        list.scrollToPosition(0);
        settle();
        click(find(page, "City library extends weekend opening hours"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        // The article intent carries the article's id in key_id.
        assertEquals("a1001", detail.getStringExtra("key_id"));
    }

    @Test
    public void categoryTabsShowTheirOwnArticlesAndRetryAfterAServerError() throws Exception {
        List<String> domestic = texts(tap("国内"));
        // the category's topics (cached from the topic list) above its timeline
        assertTrue(domestic.indexOf("Library extends weekend hours") < domestic.indexOf("City library extends weekend opening hours"));
        // A sports article must not appear in the domestic list.
        assertFalse(domestic.contains("Marathon record turnout"));

        // Only the next request fails, the economy tab's first load, so its page shows the error
        // text instead of articles.
        NewsServer.failNextRequest();
        View economy = tap("経済");
        assertFalse(texts(economy).contains("Regional bakery chain opens tenth shop"));
        assertTrue(texts(economy).contains("Could not load"));
        click(find(economy, "Retry"));
        settle();
        assertTrue(texts(economy).contains("Regional bakery chain opens tenth shop"));
        // After Retry only economy's own articles show. The sports article appears only on its own
        // tab.
        assertFalse(texts(economy).contains("Local marathon sets new participation record"));
        click(find(economy, "Regional bakery chain opens tenth shop"));
        assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertTrue(texts(tap("スポーツ")).contains("Local marathon sets new participation record"));
    }

    @Test
    public void bylineTabShowsThePickAndTheLatestArticles() throws Exception {
        View page = tap("オリジナル");
        assertTrue(texts(page).contains("Coastal towns prepare for seasonal storms"));
        assertTrue(NewsServer.requestLog().contains("GET /v1/byline/articles"));
        click(find(page, "Coastal towns prepare for seasonal storms"));
        assertEquals("a1002", shadowOf(app).getNextStartedActivity().getStringExtra("key_id"));
    }

    @Test
    public void sportsTabShowsTheScoresRowAndATapOpensItsPage() throws Exception {
        View page = tap("スポーツ");
        click(find(page, "Today's scores"));
        settle();
        assertEquals("https://news.example/sports/scores", shadowOf(app).getNextStartedActivity().getStringExtra("key_url"));
    }

    @Test
    public void aCategoryTabShowsItsListAgainWhenItsViewIsMadeAgain() throws Exception {
        // Each row pairs a tab title with an article that the tab must show.
        String[][] tabs = {{"国内", "City library extends weekend opening hours"},
                {"経済", "Regional bakery chain opens tenth shop"}, {"スポーツ", "Local marathon sets new participation record"}};
        for (String[] tab : tabs) {
            tap(tab[0]);
            ViewPager pager = pager(main.getWindow().getDecorView());
            Fragment f = ((adapter.HomePagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
            // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
            // once while keeping the fragment. The check therefore reads the new view's texts.
            f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
            f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
            settle();
            assertTrue(tab[0], texts(f.getView()).contains(tab[1]));
        }
    }

    // --- the user's view of the screen

    private View tap(String tabTitle) throws Exception {
        click(find(main.getWindow().getDecorView(), tabTitle));
        settle();
        ViewPager pager = pager(main.getWindow().getDecorView());
        Fragment f = ((adapter.HomePagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
        return f.getView();
    }

    private static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static void settle() throws Exception {
        // Thirty rounds of running the main looper and sleeping 100 ms, about three seconds, give
        // server answers time to be shown.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree from the result.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Children are visited in index order, so the texts follow the order of the view tree.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * A depth-first search that returns the first ViewPager found, or null if there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /**
     * The same depth-first search for the first RecyclerView, used to scroll a page's list.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }
}
