/*
 * Checks the full-screen path for a video in an article's page: the WebChromeClient shows the
 * page's custom view in the detail screen's full-screen frame, and back hides it again. The test
 * calls onShowCustomView itself, with a plain View and a callback that sets a flag. It then checks
 * the frame, the article list, the window's full-screen flag and what back does.
 */
package jp.co.weltalin.android.news.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A video in an article's page goes full screen (the page's chrome client to the detail screen), and back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoFullScreenTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
    }

    @Test
    public void videoGoesFullScreenAndBackLeavesIt() throws Exception {
        Intent intent = DetailBuilder.create(RuntimeEnvironment.getApplication()).setContentId("c1002")
                .setTitle("Coastal towns prepare for seasonal storms").setReferrer("list")
                .setUrl("https://news.example/articles/a1002", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        DetailActivityTest.settle();
        WebView web = activity.findViewById(R.id.article_web_view);
        FrameLayout frame = activity.findViewById(R.id.fullscreen_custom_content);
        // A plain View takes the video's place; the test only checks that the frame holds this
        // same object.
        View video = new View(activity);
        // A one-element array so the lambda below can set the flag.
        boolean[] hidden = {false};

        // what the page's engine does when its video asks for full screen
        web.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        DetailActivityTest.settle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertSame(video, frame.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view2).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back must leave full screen, not the screen: the callback runs, the frame is emptied and
        // hidden, and the activity keeps running.
        activity.getOnBackPressedDispatcher().onBackPressed();
        DetailActivityTest.settle();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
