/*
 * Starts the local news server, sets the app's API base URL to it, and opens the navigation
 * activity straight on the Ranking destination, with the notification tutorial already marked
 * done. The test reads every visible text of the Ranking fragment, checks that the first
 * category's ranking was requested and shown, then taps another category title. It then checks
 * that a new request went out for that category and that the first list's article has gone.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static jp.co.weltalin.android.news.v2.app.prefecture.PrefectureFragmentTest.settle;
import static jp.co.weltalin.android.news.v2.app.prefecture.PrefectureFragmentTest.tap;
import static jp.co.weltalin.android.news.v2.app.prefecture.PrefectureFragmentTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Ranking destination lists a category's ranking from the stand-in server; another category reloads it. */
@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

    @Test
    public void rankingListsTheCategoryAndSwitchingCategoryReloads() throws Exception {
        // The base URL property is set before the providers are started and the activity is built,
        // the same order every test here follows.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)
                .putExtra("destination", DestinationSelector.Destination.Ranking)).setup().get();
        // settle is shared with PrefectureFragmentTest and is given 3000 before any text is read,
        // so that the ranking answer has had time to reach the list.
        settle(3000);
        View root = main.getSupportFragmentManager().findFragmentByTag("Ranking").getView();
        List<String> shown = texts(root);
        // The category titles and the first category's article must all be among the shown texts.
        // The message is the whole list, so a failure shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("総合", "経済", "City library extends weekend opening hours")));
        // The first category goes out as top, and the log entry must match exactly, query
        // included.
        assertTrue(NewsServer.requestLog().contains("GET /v1/ranking/comment?category=top"));

        // Tapping the second title must both request economy and drop the top article, so the list
        // is replaced rather than appended to.
        tap(root, "経済");
        shown = texts(root);
        assertTrue(NewsServer.requestLog().contains("GET /v1/ranking/comment?category=economy"));
        assertTrue(shown.toString(), shown.contains("Regional bakery chain opens tenth shop"));
        assertFalse(shown.contains("City library extends weekend opening hours"));
    }
}
