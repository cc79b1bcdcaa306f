/*
 * Drives a view deep link through the invisible routing activity to the cross-search screen, then
 * checks that an article title and a comment from the local news server reach that screen's views.
 * The server's base URL is set as a system property before the providers start. The test then
 * pumps the main looper while the background loads finish, and walks the whole view tree with
 * collect to gather every text it holds.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.InvisibleActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cross-search link opens the cross search for its word, listing the server's articles and comments for it. */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchActivityTest {
    @Test
    public void crossSearchLinkListsArticlesAndCommentsForTheWord() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(InvisibleActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yjnews://csearch?query=library"))).setup();
        // The routing activity leaves its start intent queued. The cross-search screen is then
        // built from that same intent, so it receives the query from the link.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossSearchActivity.class.getName(), next.getComponent().getClassName());
        CrossSearchActivity screen = Robolectric.buildActivity(CrossSearchActivity.class, next).setup().get();
        // Roughly three seconds of waiting: each pass runs the queued main-thread work, and the
        // sleep gives network threads time to post their results. A server that answers slower
        // than this makes the assertions fail.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("City library extends weekend opening hours"));
        assertTrue(texts.toString(), texts.contains("I hope the reading room stays open as well."));
    }

    /**
     * Depth-first walk that records every TextView's text in tree order, hidden views included.
     * Only ViewGroups are descended into.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
