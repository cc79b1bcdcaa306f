/*
 * Robolectric tests that open DetailActivity with the Intent the Top list sends and check the
 * article screen against NewsServer and the local reading-history database. open() builds the
 * Intent with DetailBuilder and runs the lifecycle. It then calls the WebViewClient's
 * onPageFinished itself, as a page load would, and settles between steps. Tests force a layout of
 * the article's RecyclerView where they need rows below the first screen. settle() and texts() are
 * reused by the other detail and follow-up tests.
 */
package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder;
import jp.co.weltalin.android.news.v2.repository.ReadingHistoryDto;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from the Top list: body, reactions, comments, search words, related articles; vote, font size, share. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        NewsDatabaseHolder.getDatabase().clearAllTables(); // a static of the JVM: an earlier test's vote stays in it
    }

    /**
     * Each of 30 rounds runs main-looper tasks due within 50 ms of virtual time and sleeps 50 ms
     * of real time, about 1.5 s in all; a task posted with a 120 ms delay runs in the third round.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Unlike the comment tests' texts(), this one keeps invisible views and empty texts and
     * separates them with newlines; only substring checks use it.
     */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The Intent that the Top list sends for a timeline article (TopFragment), then the WebView's page load. */
    private DetailActivity open() throws Exception {
        Intent intent = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
                .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        WebView web = activity.findViewById(R.id.article_web_view);
        // The article's page finishes loading only when this is called, so the steps that follow a
        // page load are run here.
        web.getWebViewClient().onPageFinished(web, "https://news.example/");
        settle();
        return activity;
    }

    @Test
    public void articleShowsBodyReactionsCommentsSearchWordsAndRelated() throws Exception {
        DetailActivity activity = open();
        WebView web = activity.findViewById(R.id.article_web_view);
        // The body is checked in the HTML that the WebView was given to load with a base URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("two hours longer on Saturdays"));
        RecyclerView recycler = activity.findViewById(R.id.recycler_view2);
        // Lays the list out 320 px wide and 20000 px tall, so every row, down to the comments and
        // the related articles, is bound and can be read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 20000);
        String list = texts(recycler);
        assertTrue(list, list.contains("4 comments") && list.contains("Longer hours mostly help"));
        assertTrue(list, list.contains("library") && list.contains("New bus route links two suburbs"));
        String footer = texts(activity.findViewById(R.id.comment_footer));
        assertTrue(footer, footer.contains("Longer hours mostly help"));
        // setUp cleared the tables, so this one entry for c1001 comes from this open.
        assertEquals(1, NewsDatabaseHolder.getDatabase().getReadingHistoryDao().select().blockingGet().stream()
                .filter(h -> h.getContentId().equals("c1001")).count());
    }

    @Test
    public void reactionVoteCountsOnTheServer() throws Exception {
        DetailActivity activity = open();
        // The informative count starts at 5 on the server, and one tap makes it 6, both on the
        // server and on screen.
        assertEquals(5, NewsServer.reactionCount("c1001", "informative"));
        RecyclerView list = activity.findViewById(R.id.recycler_view2);
        View informative = list.findViewById(R.id.layout_second2);
        informative.performClick();
        settle();
        assertEquals(6, NewsServer.reactionCount("c1001", "informative"));
        assertTrue(texts(list).contains("6"));
    }

    @Test
    public void aReactionTakenBackCanBeGivenAgain() throws Exception {
        DetailActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view2);
        // Three taps, 5 to 6, back to 5, then 6 again: a vote taken back must be allowed again,
        // and the button ends selected.
        for (int i = 0; i < 3; i++) { // vote, take back, vote
            list.findViewById(R.id.layout_second2).performClick();
            settle();
        }
        assertEquals(6, NewsServer.reactionCount("c1001", "informative"));
        assertTrue(list.findViewById(R.id.layout_second2).isSelected());
    }

    @Test
    public void fontSizeChoiceReloadsTheArticleAtThatSize() throws Exception {
        DetailActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detail_font_size));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Picks the third choice in the font-size list; the test expects a deepLink request with
        // font_size=large.
        items.performItemClick(items.getChildAt(2), 2, 2);
        settle();
        assertTrue(NewsServer.requestLog().toString(),
                NewsServer.requestLog().stream().anyMatch(r -> r.contains("deepLink") && r.contains("font_size=large")));
    }

    @Test
    public void shareOffersCopyBrowserAndText() throws Exception {
        DetailActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detail_share));
        settle();
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        assertNotNull(share);
        View rows = share.getView();
        for (int id : new int[] {R.id.copy_url_item, R.id.open_in_browser_item, R.id.share_item}) {
            assertEquals(View.VISIBLE, rows.findViewById(id).getVisibility());
        }
        rows.findViewById(R.id.share_item).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The share row starts a chooser; the Intent inside its EXTRA_INTENT holds the text, which
        // must name the article.
        Intent text = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(text), text.getStringExtra(Intent.EXTRA_TEXT).contains("a1001"));
    }

    @Test
    public void moreCommentsOpensTheArticlesCommentList() throws Exception {
        DetailActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view2);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        // The link is found only after the forced layout has bound its row.
        list.findViewById(R.id.comment_more_comments).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("c1001", sent.getStringExtra("key_content_id"));
    }
}
