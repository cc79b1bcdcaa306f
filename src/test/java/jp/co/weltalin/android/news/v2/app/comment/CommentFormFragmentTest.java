package jp.co.weltalin.android.news.v2.app.comment;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.tools.UrlRouter;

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

/** The comment form, opened by the app's comment-post link. */
@RunWith(RobolectricTestRunner.class)
public class CommentFormFragmentTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @Test
    public void anEmptyCommentIsRefusedAndAWrittenOneIsPosted() throws Exception {
        Intent intent = UrlRouter.routeUri(RuntimeEnvironment.getApplication(), Uri.parse("yjnews://cmt/post?content_id=c1001"));
        System.out.println("intent: " + intent + " " + (intent != null ? intent.getExtras() : null));
        GeneralActivity form = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        settle();
        Fragment f = form.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof CommentFormFragment);
        EditText field = f.getView().findViewById(jp.co.weltalin.android.news.R.id.search_field);
        TextView post = f.getView().findViewById(jp.co.weltalin.android.news.R.id.btnPost);
        System.out.println("field " + field + " post " + post);
        field.setText("   ");
        settle();
        assertFalse(post.isEnabled());

        field.setText("A new reading room would help.");
        settle();
        assertTrue(post.isEnabled());
        post.performClick();
        settle();
        System.out.println(NewsServer.requestLog());
        assertTrue(NewsServer.comments("c1001").stream().anyMatch(c -> c.get("text").getAsString().equals("A new reading room would help.")));
    }
}
