/*
 * Opens FollowUpActivity with the Intent FollowUpBuilder makes for follow-up f4001 and checks that
 * the title and list come from NewsServer, reusing DetailActivityTest's settle() and texts().
 */
package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.followup.model.FollowUpBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A follow-up opened with the Intent of its deep link (UrlRouter's fup/dtl) shows the server's articles. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void followUpShowsItsNameAndArticles() throws Exception {
        Intent intent = FollowUpBuilder.create(app).setFollowUpId("f4001").buildIntent();
        FollowUpActivity activity = Robolectric.buildActivity(FollowUpActivity.class, intent).setup().get();
        DetailActivityTest.settle();
        // The title shown comes from the server's data for f4001.
        assertEquals("Storm season", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String screen = DetailActivityTest.texts(list);
        assertTrue(screen, screen.contains("Coastal towns prepare for seasonal storms"));
    }
}
