package jp.co.weltalin.android.news.v2.app.comment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;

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
        // what the comment bar sends once the user is signed in
        Intent intent = new GeneralActivity.Builder(RuntimeEnvironment.getApplication(), CommentFormFragment.class)
                .setFragmentArguments(CommentFormFragment.build(null, null, "c1001")).getIntent2();
        GeneralActivity form = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        settle();
        Fragment f = form.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof CommentFormFragment);
        EditText field = f.getView().findViewById(jp.co.weltalin.android.news.R.id.search_field);
        TextView post = f.getView().findViewById(jp.co.weltalin.android.news.R.id.btnPost);
        field.setText("   ");
        settle();
        assertFalse(post.isEnabled());

        field.setText("A new reading room would help.");
        settle();
        assertTrue(post.isEnabled());
        post.performClick();
        settle();
        assertTrue(NewsServer.comments("c1001").stream().anyMatch(c -> c.get("text").getAsString().equals("A new reading room would help.")));

        // the article's comment list shows it as the user's own comment
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, CommentBuilder.from(RuntimeEnvironment.getApplication())
                .page(1).contentId("c1001").getIntent()).setup().get();
        settle();
        TextView own = list.findViewById(jp.co.weltalin.android.news.R.id.comment_my_label);
        assertTrue(own.isShown());
        assertEquals("A new reading room would help.", ((TextView) ((View) own.getParent()).findViewById(jp.co.weltalin.android.news.R.id.comment_body)).getText().toString());
    }
}
