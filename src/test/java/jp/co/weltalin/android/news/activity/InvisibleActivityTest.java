/*
 * Checks that VIEW Intents for the app's custom-scheme links reach the right screen through
 * InvisibleActivity. Each test builds InvisibleActivity with a link Intent and drains the main
 * looper so anything it posted runs. It then reads the next activity the application was asked to
 * start, and the open helper packages that sequence. setUp points the news API base URL property
 * at the address NewsServer.start() returns before any activity is built, so the screens a link
 * opens load from that server.
 */
package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A link of the app's scheme opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class InvisibleActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void topicLinkOpensTheTopicScreen() {
        // setPackage limits resolution to this app, so the assertion checks that the manifest maps
        // this scheme and path to InvisibleActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yjnews://d/tpc/100")).setPackage(app.getPackageName());
        assertEquals(InvisibleActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(InvisibleActivity.class, link).setup();
        // Runs what InvisibleActivity posted to the main looper before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The screen that a link of the app's scheme opens, as the system hands the link to the app. */
    private Intent open(String link) {
        // No package or resolution here: the Intent goes straight to InvisibleActivity, as the
        // system delivers it once resolved.
        Robolectric.buildActivity(InvisibleActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void backAfterALinkGoesToTheMainScreen() {
        // The Intent that InvisibleActivity produced is replayed into a real TopicsDetailActivity,
        // so back is pressed on the screen exactly as a link opened it.
        TopicsDetailActivity topic = Robolectric.buildActivity(TopicsDetailActivity.class, open("yjnews://d/tpc/100")).setup().get();
        topic.getOnBackPressedDispatcher().onBackPressed();
        // Back from a link-opened screen must start NavigationActivity.
        assertEquals(NavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same holds for an hdl link, which opens DetailActivity.
        DetailActivity article = Robolectric.buildActivity(DetailActivity.class, open("yjnews://d/hdl/a1001")).setup().get();
        article.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(NavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleLinkOpensTheArticle() {
        Intent next = open("yjnews://d/articles/c1001");
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The content id is the last path segment of the link, passed under the key_content_id
        // extra: articles/c1001 gives "c1001".
        assertEquals("c1001", next.getStringExtra("key_content_id"));
    }
}
