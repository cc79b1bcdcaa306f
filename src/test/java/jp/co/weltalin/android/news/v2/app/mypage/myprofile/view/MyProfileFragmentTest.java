/*
 * Tests My page's comment tab for a signed-in user. Comments are seeded into the local news server
 * and the user signs in through CommentListActivityTest.signIn. My page is then opened in
 * GeneralActivity, and its footer is clicked to reach the profile fragment's RecyclerView. The
 * helpers lay that list out on a 480 by 20000 area so all its rows are bound. They then read the
 * visible texts, or find the row holding a given text and click its vote, reply and menu controls.
 * The server is reset before and after each test and the user is signed out afterwards, so seeded
 * comments and the sign-in do not carry over.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.CommentListActivity;
import jp.co.weltalin.android.news.activity.CommentListActivityTest;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment;
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment;
import jp.co.weltalin.android.news.libs.ylogin.SignInFlow;
import jp.co.weltalin.cybevio.sso.SelectAccountLoginActivity;

import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;
import signinserver.SignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posted comments: the comment tab of My page, signed in through the app's sign-in flow. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // Reset after start, so the comments each test seeds are the only additions to the
        // server's data.
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() {
        jp.co.weltalin.cybevio.YJLoginManager.getInstance().logout(app);
        NewsServer.reset();
    }

    /**
     * Pumps the main looper in 50 ms steps until at least millis have passed. It runs at least one
     * step, even for zero.
     */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    static void texts(View v, List<String> out) {
        // Hidden subtrees are skipped whole and empty TextViews are left out, so the collected
        // texts hold only what a user could read.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void post(String id, String parentId, String text) {
        JsonObject c = new JsonObject();
        // Each seeded comment is on content c1001 and carries CommentListActivityTest.ME as its
        // user. A non-null parentId makes it a reply to that comment.
        c.addProperty("commentId", id);
        c.addProperty("contentId", "c1001");
        if (parentId != null) c.addProperty("parentId", parentId);
        c.addProperty("userId", CommentListActivityTest.ME);
        c.addProperty("name", "Test User");
        c.addProperty("text", text);
        c.addProperty("createUnixtime", 1797299000);
        NewsServer.addComment(c);
    }

    /** My page's comment tab: its list. */
    private RecyclerView openCommentTab() throws Exception {
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, MyPageFragment.class).getIntent2()).setup().get();
        settle(2000);
        // My page is the fragment tagged GeneralActivity. Clicking its footer brings up the
        // profile part, which is then found in the child fragment manager.
        Fragment my = screen.getSupportFragmentManager().findFragmentByTag("GeneralActivity");
        my.requireView().findViewById(R.id.footer).performClick();
        settle(2000);
        Fragment profile = my.getChildFragmentManager().findFragmentByTag("tag_my_profile_fragment");
        return find(profile.requireView());
    }

    /** The list laid out in full, as a tall screen would show it. */
    private static void layOut(RecyclerView list) {
        // Exact specs force a 480 by 20000 pixel size, tall enough for the RecyclerView to bind
        // all its rows and not only the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    /** The comment row (header, text, reactions) that shows text. */
    private static View row(RecyclerView list, String text) {
        layOut(list);
        List<TextView> found = new ArrayList<>();
        withText(list, text, found);
        // Walks up from the first matching text to the nearest ancestor containing the comment
        // menu button, which is the whole comment cell. found.get(0) throws if the text is not
        // shown at all.
        for (View v = found.get(0); v != null; v = (View) v.getParent()) {
            if (v.findViewById(R.id.cell_post_comment_menu) != null) return v;
        }
        throw new AssertionError(text);
    }

    private static void withText(View v, String text, List<TextView> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), text, out);
    }

    /**
     * The visible texts of the freshly laid-out list joined with |, so tests can check order with
     * indexOf.
     */
    private static String shown(RecyclerView list) {
        layOut(list);
        List<String> out = new ArrayList<>();
        texts(list, out);
        return String.join("|", out);
    }

    private static void choose(String label) {
        // Takes the latest dialog, which must be the AppCompat menu opened just before. It clicks
        // the entry whose string form equals the label, handing performItemClick a row view
        // freshly built for that position.
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void aSignedInUsersPostedCommentsShowUnderTheirArticle() throws Exception {
        CommentListActivityTest.signIn();
        post("cmme1", null, "My own note on the library.");
        post("cmme2", "cm3002", "My reply to the reading room.");
        String shown = shown(openCommentTab());
        // The article title heads the list, with the user's comments under it.
        assertTrue(shown, shown.startsWith("City library extends weekend opening hours"));
        assertTrue(shown, shown.contains("My own note on the library."));
        // a reply shows under the comment it answers
        assertTrue(shown, shown.indexOf("I hope the reading room stays open as well.") < shown.indexOf("My reply to the reading room."));
    }

    /** My page's header and comment tab, as one line of texts. */
    private String myPage() throws Exception {
        RecyclerView list = openCommentTab();
        List<String> header = new ArrayList<>();
        // The app bar sits in the list's window, so its texts are read from the list's root view.
        // They come before the list's texts, which is what the startsWith checks rely on.
        texts(list.getRootView().findViewById(R.id.app_bar), header);
        return String.join("|", header) + "|" + shown(list);
    }

    @Test
    public void eachSignedInUserSeesTheirOwnNameAndPosts() throws Exception {
        // One comment by the default user and one by other03 are both seeded before anyone signs
        // in, so each account's tab has to pick out its own.
        post("cmme1", null, "My own note on the library.");
        JsonObject other = new JsonObject();
        other.addProperty("commentId", "cmot1");
        other.addProperty("contentId", "c1001");
        other.addProperty("userId", "other03");
        other.addProperty("name", "Other User");
        other.addProperty("text", "Another reader's view.");
        other.addProperty("createUnixtime", 1797299100);
        NewsServer.addComment(other);

        CommentListActivityTest.signIn();
        String first = myPage();
        // The first user's page starts with their name and holds their comment, but not the other
        // user's.
        assertTrue(first, first.startsWith("Test User|") && first.contains("My own note on the library.") && !first.contains("Another reader's view."));

        // the menu's account row: the user picks the other account on the sign-in page
        SignInServer.signInAs("other03", "Other User");
        // A fresh settings menu is built and its footer row starts the sign-in. Intents are then
        // taken off the queue until the account-selection screen, skipping any others started on
        // the way.
        GeneralActivity menu = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-tap guard of the login rows
        assertTrue(menu.findViewById(R.id.footer_text_view).performClick());
        Intent select = shadowOf(app).getNextStartedActivity();
        while (!SelectAccountLoginActivity.class.getName().equals(select.getComponent().getClassName())) select = shadowOf(app).getNextStartedActivity();
        // Completes the sign-in on the selection screen against the sign-in server, which was told
        // beforehand to answer as other03.
        SignInFlow.browseOn(Robolectric.buildActivity(SelectAccountLoginActivity.class, select).setup().get());
        String second = myPage();
        assertTrue(second, second.startsWith("Other User|") && second.contains("Another reader's view.") && !second.contains("My own note on the library."));
    }

    @Test
    public void votesRepliesDeletesAndBlocksFromTheList() throws Exception {
        CommentListActivityTest.signIn();
        post("cmme1", null, "My own note on the library.");
        post("cmme2", "cm3002", "My reply to the reading room.");
        RecyclerView list = openCommentTab();

        // The cm3002 row is found by its text. Clicking its layout_first2 must leave that
        // comment's empathy count on the server at 3.
        row(list, "I hope the reading room stays open as well.").findViewById(R.id.layout_first2).performClick();
        settle(1000);
        assertEquals(3, NewsServer.comment("cm3002").get("empathy").getAsInt());

        // layout_fifth opens the replies: the started intent is the comment list keyed to cmme1.
        row(list, "My own note on the library.").findViewById(R.id.layout_fifth).performClick();
        Intent replies = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("cmme1", replies.getStringExtra("key_comment_id"));

        // Deletion takes two steps. The cell menu opens a list dialog, and its delete entry opens
        // a confirmation whose positive button sends the request; the settles let each dialog
        // appear.
        row(list, "My own note on the library.").findViewById(R.id.cell_post_comment_menu).performClick();
        settle(500);
        choose(app.getString(R.string.comment_delete));
        settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        settle(1000);
        // The comment is gone both from the server and from the list once it is laid out again.
        assertNull(NewsServer.comment("cmme1"));
        assertFalse(shown(list).contains("My own note on the library."));

        // Blocking from cm3002's menu must add its author u02 to the signed-in user's block list
        // and drop their comment from the list.
        row(list, "I hope the reading room stays open as well.").findViewById(R.id.cell_post_comment_menu).performClick();
        settle(500);
        choose(app.getString(R.string.comment_menu_block));
        settle(1000);
        assertTrue(NewsServer.blockedUsers(CommentListActivityTest.ME).contains("u02"));
        assertFalse(shown(list).contains("I hope the reading room stays open as well."));
    }
}
