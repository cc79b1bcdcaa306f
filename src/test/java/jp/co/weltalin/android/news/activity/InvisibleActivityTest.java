package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.news.StartApp;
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
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yjnews://d/tpc/100")).setPackage(app.getPackageName());
        assertEquals(InvisibleActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(InvisibleActivity.class, link).setup();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicsDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
