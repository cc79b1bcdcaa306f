/*
 * Opens TopicsDetailActivity with the Intent built by TopicsDetailActivity.buildIntent for topic
 * t2001 against a local NewsServer, lets the main looper and background work run, then checks the
 * screen text for the topic's article title, precis and source.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.news.StartApp;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** A topic opened with the Intent the lists send (TopicsTabTransition) shows its article and precis. */
@RunWith(RobolectricTestRunner.class)
public class TopicsDetailActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first over the view tree: each TextView's text, followed by a newline, is added in
     * tree order, including empty texts; the result is a single string that contains() checks.
     */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void topicFromTheListShowsItsTopic() throws Exception {
        Intent intent = TopicsDetailActivity.buildIntent(app, "t2001", "top", "list");
        TopicsDetailActivity activity = Robolectric.buildActivity(TopicsDetailActivity.class, intent).setup().get();
        // Thirty rounds of idling the main looper for 50 ms and sleeping 50 ms, about 1.5 s of
        // each, so responses from background threads can post back and render.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("City library extends weekend opening hours")
                && screen.contains("Two extra hours on weekends from next month.") && screen.contains("Example Wire"));
    }
}
