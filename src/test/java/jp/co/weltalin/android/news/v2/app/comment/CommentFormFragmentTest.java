/*
 * Walks the comment flow between CommentListActivity and the comment form hosted in
 * GeneralActivity, under Robolectric. Setup starts and resets the news server and starts the app's
 * providers. Each test signs in, opens the list for c1001, clicks the comment bar and builds the
 * form from the intent the list started for a result. The posting test checks the post button
 * against blank and real text, the stored comment, the result handed back and the list's
 * own-comment row. The other test checks that the close button finishes the form without storing
 * anything. Teardown signs out so the login does not carry into the next test.
 */
package jp.co.weltalin.android.news.v2.app.comment;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.activity.CommentListActivityTest;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a comment: the comment bar of the list opens the form, whose post joins the list. */
@RunWith(RobolectricTestRunner.class)
public class CommentFormFragmentTest {

    /** The sign-in's token store outlives a test: sign out as the user would. */
    @org.junit.After
    public void signOut() {
        jp.co.weltalin.cybevio.YJLoginManager.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
    }

    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling plus 100 ms sleeps, about 1.5 seconds, for server calls and
        // posted UI work.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @Test
    public void aSignedInUserPostsFromTheCommentBarAndSeesTheCommentListed() throws Exception {
        // Signs in before the list is built, so the list and the form it opens see a signed-in
        // user.
        CommentListActivityTest.signIn();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, CommentBuilder.from(RuntimeEnvironment.getApplication())
                .page(1).contentId("c1001").getIntent()).setup().get();
        settle();
        list.findViewById(R.id.comment_bar_text).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The list opens the form under request code 1; receiveResult below hands the result back
        // under this same intent.
        assertEquals(1, opened.requestCode);

        // Robolectric only records the started intent, so the form is built from it by hand.
        GeneralActivity form = Robolectric.buildActivity(GeneralActivity.class, opened.intent).setup().get();
        settle();
        // GeneralActivity hosts the form as its first fragment.
        Fragment f = form.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof CommentFormFragment);
        // The comment field carries the search_field id.
        EditText field = f.getView().findViewById(R.id.search_field);
        TextView post = f.getView().findViewById(R.id.btnPost);
        // a blank comment is refused
        field.setText("   ");
        // Settle before reading the button, so any posted update to its enabled state has run.
        settle();
        assertFalse(post.isEnabled());

        field.setText("A new reading room would help.");
        settle();
        assertTrue(post.isEnabled());
        post.performClick();
        settle();
        assertTrue(NewsServer.comments("c1001").stream().anyMatch(c -> c.get("text").getAsString().equals("A new reading room would help.")));
        // the form shows "posted" for a second, then hands the comment back
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // the list shows it as the user's own comment
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        settle();
        // comment_my_label marks the user's own comment; its parent row holds the comment_body
        // text checked next.
        TextView own = list.findViewById(R.id.comment_my_label);
        assertTrue(own.isShown());
        assertEquals("A new reading room would help.",
                ((TextView) ((View) own.getParent()).findViewById(R.id.comment_body)).getText().toString());
    }

    @Test
    public void theCloseButtonClosesTheFormWithoutPosting() throws Exception {
        CommentListActivityTest.signIn();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, CommentBuilder.from(RuntimeEnvironment.getApplication())
                .page(1).contentId("c1001").getIntent()).setup().get();
        settle();
        list.findViewById(R.id.comment_bar_text).performClick();
        GeneralActivity form = Robolectric.buildActivity(GeneralActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        settle();
        View root = form.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) root.findViewById(R.id.search_field)).setText("Never sent.");
        View close = root.findViewById(R.id.commentCloseButton);
        // The content description is checked against the English text "Close", so this relies on
        // the default-locale strings.
        assertEquals("Close", close.getContentDescription().toString());
        close.performClick();
        settle();
        assertTrue(form.isFinishing());
        // The typed text must not appear among the server's comments for c1001.
        assertFalse(NewsServer.comments("c1001").stream().anyMatch(c -> c.get("text").getAsString().equals("Never sent.")));
    }
}
