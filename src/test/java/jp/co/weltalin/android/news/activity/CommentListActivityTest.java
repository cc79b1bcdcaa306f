/*
 * Robolectric tests that drive CommentListActivity against the NewsServer that setUp starts and
 * resets, checking both what the screen shows and what the server recorded. Each test opens the
 * screen through open(), which builds the comment module's Intent, runs the activity lifecycle and
 * waits in settle() for loads to land. texts() and row() then read the visible rows, while
 * requestLog(), comment() and blockedUsers() show what the taps sent. Tests that need a user call
 * signIn() first, and the After method signs out again so later tests start signed out.
 */
package jp.co.weltalin.android.news.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import cybevio.auth.TokenInfo;
import datastore.SharedDataStore;

import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.app.fragment.comment.CommentCopyDialogFragment;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment list and its replies, opened with the Intents the article's comment module sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CommentListActivityTest {

    /** The sign-in's token store outlives a test: sign out as the user would. */
    @org.junit.After
    public void signOut() {
        // Runs after every test, including failed ones, so no later test depends on the order in
        // which tests run.
        jp.co.weltalin.cybevio.YJLoginManager.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        // The base URL goes into news.api.baseUrl before the providers start, so anything they
        // build from it points at this server; reset() then clears server state left by an earlier
        // test.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
    }

    /**
     * Idles the main looper and sleeps 100 ms, 12 times, about 1.2 s in all, so results that
     * worker threads post to the main thread get run: a response posted after 250 ms is handled in
     * the third round.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    /**
     * Page 1 opens an article's comment list and page 2 the replies of commentId, as the tests
     * below use them; a null commentId leaves it unset, and setup() runs the lifecycle up to
     * resume before settle() waits for the loads.
     */
    static CommentListActivity open(int page, String commentId, String contentId) throws Exception {
        CommentBuilder b = CommentBuilder.from(RuntimeEnvironment.getApplication()).page(page).contentId(contentId);
        if (commentId != null) b.commentId(commentId);
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, b.getIntent()).setup().get();
        settle();
        return a;
    }

    /**
     * Joins the visible non-empty texts with "|" in depth-first view order, so indexOf() on the
     * result tells which row comes first on screen.
     */
    static String texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    /**
     * Prunes any subtree that is INVISIBLE or GONE, so hidden rows and empty labels never reach
     * the result.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Matches by substring, so a test can name a row by the start of its text.
     */
    private static boolean has(View v, String text) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out.stream().anyMatch(t -> t.contains(text));
    }

    /** The list row that shows text. */
    static View row(Activity a, String text) {
        // Tries both list ids so the lookup works with either layout; only attached children are
        // searched, which is why the class asks for a very tall screen that keeps every row on it.
        RecyclerView list = a.findViewById(R.id.recycler_view) != null ? a.findViewById(R.id.recycler_view) : a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        // Puts the whole visible text in the message, so a failing lookup shows what the screen
        // held instead.
        throw new AssertionError("no row with " + text + " in " + texts(a));
    }

    @Test
    public void listShowsTheServersCommentsByScoreAndByTime() throws Exception {
        CommentListActivity a = open(1, null, "c1001");
        String shown = texts(a);
        assertTrue(shown, shown.contains("Longer hours mostly help people who work on weekdays."));
        // by score: Reader One (4 empathy, 1 insight) before Reader Two (2 empathy)
        assertTrue(shown, shown.indexOf("Good news for students") < shown.indexOf("I hope the reading room"));

        // The sort header opens a PopupMenu; its listener is called directly with the newest
        // option, because a shadow menu has no item view to tap.
        a.findViewById(R.id.comment_header_sort).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option_newest));
        settle();
        shown = texts(a);
        // Choosing newest must ask the server for sort=create_time, and the two comments then swap
        // places.
        assertTrue(NewsServer.requestLog().toString(), NewsServer.requestLog().stream().anyMatch(r -> r.contains("sort=create_time")));
        assertTrue(shown, shown.indexOf("I hope the reading room") < shown.indexOf("Good news for students"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryShowsTheComments() throws Exception {
        NewsServer.failRequestsTo("v3/commentList/public"); // not a count: the ranking's request runs alongside
        CommentListActivity a = open(1, null, "c1001");
        // With every list request failing, the retry button shows and no comment text does.
        View retry = a.findViewById(R.id.retry_button);
        assertTrue(retry.isShown());
        assertFalse(texts(a).contains("Good news for students"));

        // Passing null stops the failures, so the retry's request succeeds.
        NewsServer.failRequestsTo(null);
        retry.performClick();
        settle();
        assertTrue(texts(a).contains("Good news for students"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // 17 comments for c1003; empathy 100 - i ranks them by score 1 to 17, so comment 17 is
        // last.
        for (int i = 1; i <= 17; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("commentId", "cmx" + i);
            c.addProperty("contentId", "c1003");
            c.addProperty("userId", "ux" + i);
            c.addProperty("name", "Paging Reader " + i);
            c.addProperty("text", "Paged comment number " + i + ".");
            c.addProperty("createUnixtime", 1797290000 + i);
            c.addProperty("empathy", 100 - i);
            NewsServer.addComment(c);
        }
        CommentListActivity a = open(1, null, "c1003");
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The first scroll reaches the end and asks for the next page; the second brings the rows
        // that page appended into view, so row() can find comment 17.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // The next page's request must carry start=16 for this article.
        assertTrue(NewsServer.requestLog().toString(), NewsServer.requestLog().stream().anyMatch(r -> r.contains("contentId=c1003") && r.contains("start=16")));
        assertNotNull(row(a, "Paged comment number 17."));
    }

    @Test
    public void votesCountAndStayAfterAReload() throws Exception {
        CommentListActivity a = open(1, null, "c1001");
        // The same frame raises empathy on cm3002 (2 to 3) and thumbsup on cm3003 (to 6), as the
        // server counts below show.
        row(a, "I hope the reading room").findViewById(R.id.comment_reaction_empathy_frame).performClick();
        row(a, "Longer hours").findViewById(R.id.comment_reaction_empathy_frame).performClick();
        settle();
        assertEquals(3, NewsServer.comment("cm3002").get("empathy").getAsInt());
        assertEquals(6, NewsServer.comment("cm3003").get("thumbsup").getAsInt());

        // A second activity loads its counts from the server, so the counts shown prove the votes
        // were stored there.
        CommentListActivity again = open(1, null, "c1001");
        TextView count = row(again, "I hope the reading room").findViewById(R.id.comment_reaction_empathy_count);
        assertEquals("3", count.getText().toString());
        count = row(again, "Longer hours").findViewById(R.id.comment_reaction_empathy_count);
        assertEquals("6", count.getText().toString());
    }

    @Test
    public void aThumbsUpTheServerFailedCanBeGivenAgain() throws Exception {
        CommentListActivity a = open(1, null, "c1001");
        // The first tap's request fails; the second must still send, and thumbsup ends one higher
        // (6), not two.
        NewsServer.failRequestsTo("v3/comments/thumbsup");
        row(a, "Longer hours").findViewById(R.id.comment_reaction_empathy_frame).performClick();
        settle();
        NewsServer.failRequestsTo(null);
        row(a, "Longer hours").findViewById(R.id.comment_reaction_empathy_frame).performClick();
        settle();
        assertEquals(6, NewsServer.comment("cm3003").get("thumbsup").getAsInt());
    }

    @Test
    public void longPressCopiesTheComment() throws Exception {
        CommentListActivity a = open(1, null, "c1001");
        // The long press adds a CommentCopyDialogFragment as a child of the fragment in
        // content_container; tapping its view copies the comment's text.
        row(a, "I hope the reading room").performLongClick();
        settle();
        Fragment list = a.getSupportFragmentManager().findFragmentById(R.id.content_container);
        DialogFragment copy = (DialogFragment) list.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentCopyDialogFragment).findFirst().get();
        copy.getView().performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I hope the reading room stays open as well.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void repliesShowTheParentAndItsRepliesAndTheOwnReplyCanBeDeleted() throws Exception {
        // A reply by ME under cm3001 is added before the replies page opens, so it has a row with
        // a menu that offers delete.
        signIn();
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "cmme2");
        c.addProperty("contentId", "c1001");
        c.addProperty("parentId", "cm3001");
        c.addProperty("userId", ME);
        c.addProperty("name", "Test User");
        c.addProperty("text", "My reply to that.");
        c.addProperty("createUnixtime", 1797299000);
        NewsServer.addComment(c);
        CommentListActivity a = open(2, "cm3001", "c1001");
        String shown = texts(a);
        assertTrue(shown, shown.contains("Good news for students who study on weekends."));
        // The parent's text shows on the replies page, and "Agreed." is shown above the own reply.
        assertTrue(shown, shown.indexOf("Agreed.") < shown.indexOf("My reply to that."));

        // Delete goes through the row's menu, its delete item and then the confirm dialog's
        // positive button; the comment must leave both the server and the screen, while the other
        // reply stays.
        row(a, "My reply to that.").findViewById(R.id.comment_dialog_button).performClick();
        settle();
        clickDialogItem(a, a.getString(R.string.comment_delete));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        settle();
        assertEquals(null, NewsServer.comment("cmme2"));
        assertFalse(texts(a).contains("My reply to that."));
        assertTrue(texts(a).contains("Agreed."));
    }

    @Test
    public void theParentCommentsTextIsAsLargeAsItsReplies() throws Exception {
        CommentListActivity a = open(2, "cm3001", "c1001");
        TextView parent = row(a, "Good news for students").findViewById(R.id.comment_body);
        TextView reply = row(a, "Agreed.").findViewById(R.id.comment_body);
        // Compares sizes in pixels with a tolerance of 0.01.
        assertEquals(reply.getTextSize(), parent.getTextSize(), 0.01f);
    }

    @Test
    public void theRepliesLinkOpensTheRepliesOfItsComment() throws Exception {
        CommentListActivity a = open(1, null, "c1001");
        // The link's label is the string resource filled with the reply count, here "1".
        String oneReply = a.getString(R.string.comment_item_loadreply, "1");
        Screens.clickable(Screens.find(row(a, "Good news for students"), oneReply)).performClick();
        // The started Intent carries the comment's id; building a new activity from that Intent
        // shows the replies, so the whole hand-off is checked.
        Intent replies = shadowOf(a).getNextStartedActivity();
        assertEquals("cm3001", replies.getStringExtra("key_comment_id"));
        CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, replies).setup().get();
        settle();
        assertTrue(texts(thread).contains("Agreed."));
    }

    @Test
    public void ownCommentIsListedFirstAndCanBeDeleted() throws Exception {
        // The own comment is added with no reactions, yet it must come before "Good news for
        // students", the top-scored comment.
        signIn();
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "cmme1");
        c.addProperty("contentId", "c1001");
        c.addProperty("userId", ME);
        c.addProperty("name", "Test User");
        c.addProperty("text", "My own note on the library.");
        c.addProperty("createUnixtime", 1797299000);
        NewsServer.addComment(c);
        CommentListActivity a = open(1, null, "c1001");
        String shown = texts(a);
        assertTrue(shown, shown.indexOf("My own note") >= 0 && shown.indexOf("My own note") < shown.indexOf("Good news for students"));

        row(a, "My own note").findViewById(R.id.comment_dialog_button).performClick();
        settle();
        clickDialogItem(a, a.getString(R.string.comment_delete));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        settle();
        assertEquals(null, NewsServer.comment("cmme1"));
        assertFalse(texts(a).contains("My own note"));
    }

    @Test
    public void blockingWhenSignedOutOpensTheSignIn() throws Exception {
        // Signed out, the block item must open another screen, and nothing may be blocked on the
        // server.
        CommentListActivity a = open(1, null, "c1001");
        row(a, "I hope the reading room").findViewById(R.id.comment_dialog_label).performClick();
        settle();
        // a real device's clock is far past the sign-in call's double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        clickDialogItem(a, a.getString(R.string.comment_menu_block));
        settle();
        // The started activity is read from the application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("next: " + next);
        assertNotNull(next);
        assertTrue(NewsServer.blockedUsers(ME).isEmpty());
    }

    /** The user whom {@link #signIn()} signs in. */
    public static final String ME = "me01";

    /** Signs the user ME ("Test User") in through the app's sign-in flow, against the stand-in sign-in server. */
    public static void signIn() throws Exception {
        // Starts the sign-in server, picks the user it signs in, then runs the app's sign-in flow
        // from a plain activity.
        jp.co.weltalin.android.news.libs.ylogin.SignInFlow.startServer();
        signinserver.SignInServer.signInAs(ME, "Test User");
        jp.co.weltalin.android.news.libs.ylogin.SignInFlow.signIn(Robolectric.buildActivity(android.app.Activity.class).setup().get());
    }

    @Test
    public void blockingWhenSignedInHidesTheUsersComments() throws Exception {
        signIn();
        CommentListActivity a = open(1, null, "c1001");
        row(a, "I hope the reading room").findViewById(R.id.comment_dialog_label).performClick();
        settle();
        clickDialogItem(a, a.getString(R.string.comment_menu_block));
        settle();
        assertTrue(NewsServer.blockedUsers(ME).contains("u02"));
        assertFalse(texts(a).contains("I hope the reading room"));
        assertTrue(texts(a).contains("Good news for students"));

        // a reload keeps it hidden
        assertFalse(texts(open(1, null, "c1001")).contains("I hope the reading room"));

        // the link left in its place unblocks the user
        a.findViewById(R.id.user_link_view).performClick();
        settle();
        assertTrue(NewsServer.blockedUsers(ME).isEmpty());
        assertTrue(texts(a).contains("I hope the reading room"));
    }

    /**
     * Requires the latest dialog to be an androidx AlertDialog with a list; it matches each item
     * by String.valueOf() and clicks the view the adapter builds, with position and id both set to
     * the index. Throws if no item matches.
     */
    private static void clickDialogItem(FragmentActivity a, String label) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        androidx.appcompat.app.AlertDialog ad = (androidx.appcompat.app.AlertDialog) d;
        android.widget.ListView lv = ad.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }
}
