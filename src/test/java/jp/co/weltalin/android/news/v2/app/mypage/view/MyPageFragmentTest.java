/*
 * Drives the My page through Robolectric against the local NewsServer. Articles are read by
 * building DetailActivity for each id. The page is then opened either from NavigationActivity's
 * bottom navigation or inside GeneralActivity, and the test checks its header texts, the history
 * items in MyViewModel and the laid-out history list. setUp points the app at the server, lets
 * start-up work run and then empties the shared database, so each test starts with no reads.
 * tearDown resets the server, the Rx error handler and the sign-in state. Asynchronous work is
 * awaited with settle, and texts and historyList turn view trees into string lists that can be
 * compared.
 */
package jp.co.weltalin.android.news.v2.app.mypage.view;

import static jp.co.weltalin.android.news.Screens.find;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.ChartItem;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryItem;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryLoginItem;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyViewModel;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.view.MyHistoryFragment;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My page in the shell's My destination (and in GeneralActivity), signed out, after articles were read
 * through the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {
    /**
     * The Robolectric application. The intents that the code under test starts are read from its
     * shadow with getNextStartedActivity, which returns the oldest intent not yet taken, so each
     * test must take intents in the order it triggered them.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started and its URL is published as a system property before
        // startProviders runs and before any screen is built in the tests.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        // the detail screen's comment footer fails after the read is recorded (the detail issue's part)
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("detail: " + e));
        // settle is a do-while, so it runs the looper for the full second even if the clean-up
        // finishes sooner.
        settle(1000); // the application's start-up clean-up of old achievements runs first
        // The order matters: the clear comes after the settle, so the start-up clean-up has
        // already run and the tables are empty when the test body begins.
        NewsDatabaseHolder.getDatabase().clearAllTables(); // a static of the JVM: earlier tests' reads stay in it
    }

    @After
    public void tearDown() {
        // Resets the server between tests; the next setUp starts it again.
        NewsServer.reset();
        // Passing null removes the handler installed in setUp, so RxJava returns to its default
        // handling of undeliverable errors.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        // Signs out after every test, so a sign-in from the signed-in tests does not carry into
        // the next test's signed-out assertions.
        jp.co.weltalin.cybevio.YJLoginManager.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Pumps the main looper with 50 ms real sleeps until the wall clock passes the start time plus
     * millis, which gives background threads real time to post their results. The loop body always
     * runs at least once, so settle(0) still idles the looper once. The looper's own clock is not
     * moved forward.
     */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Records one read by opening the detail screen for an article id in the news category and
     * waiting 1.5 s. The activity is left open and is not destroyed.
     */
    private void read(String id) throws Exception {
        Robolectric.buildActivity(DetailActivity.class, DetailBuilder.create(app).setArticle(id, "news").buildIntent()).setup();
        settle(1500);
    }

    /**
     * Collects the text of every visible TextView under v in depth-first child order. Empty texts
     * are skipped, and so are whole subtrees under a view that is not VISIBLE. The header
     * assertions depend on this order.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The history list laid out in full, as a tall screen would show it. */
    private static RecyclerView historyList(Fragment my) {
        // The history child fragment is found by its tag in MyPageFragment's child manager. A null
        // lookup fails with NullPointerException, and a different class under the tag fails the
        // cast.
        MyHistoryFragment history = (MyHistoryFragment) my.getChildFragmentManager().findFragmentByTag("tag_my_history_fragment");
        RecyclerView list = find(history.requireView(), RecyclerView.class);
        // An exact 480 x 20000 pixel measure and layout lets the RecyclerView bind rows for every
        // item, so getChildCount and findViewById reach rows that a normal-height layout would
        // leave unbound. The method is called again after the data changes so the new rows are
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    @Test
    public void readArticlesShowInTheHistoryNewestFirstAndTheChartCountsThemByCategory() throws Exception {
        // Three reads, two domestic and one world, give the chart values checked below: a total of
        // 3, index 0 = 2 and index 2 = 1.
        read("a1001"); // domestic
        read("a1006"); // domestic
        read("a1002"); // world
        // The main screen is built only after the reads, so the My page loads a history that
        // already holds them.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(500);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.app_nav_my);
        // Two seconds for the My destination's fragment and its history data to load.
        settle(2000);
        Fragment my = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        assertTrue(my instanceof MyPageFragment);

        List<String> header = new ArrayList<>();
        // Texts inside the app bar only, in view order.
        texts(my.requireView().findViewById(R.id.app_bar), header);
        // Only the first four texts are compared; anything after History in the app bar is
        // ignored.
        assertEquals(List.of("Log in to keep your comments and history", "Comments", "0 comments", "History"), header.subList(0, 4));

        // signed out: the newest read is a history row, the one before it the sign-in row
        List<?> items = new ViewModelProvider(my).get(MyViewModel.class).getHistoryItems().getValue();
        // rows keeps the item order: history titles as they are, and sign-in row titles prefixed
        // with "login: ". One list equality therefore checks both kinds of row and their order.
        // chart stays null if no ChartItem is present, and the chart assertions then fail with
        // NullPointerException.
        List<Object> rows = new ArrayList<>();
        ChartItem chart = null;
        for (Object item : items) {
            if (item instanceof HistoryItem) rows.add(((HistoryItem) item).getTitle());
            if (item instanceof HistoryLoginItem) rows.add("login: " + ((HistoryLoginItem) item).getTitle());
            if (item instanceof ChartItem) chart = (ChartItem) item;
        }
        // The history row's title belongs to a1002, the last read, as the tap below confirms. The
        // older read shows only as the sign-in row's title.
        assertEquals(List.of("Coastal towns prepare for seasonal storms", "login: New bus route links two suburbs"), rows);
        assertEquals("3", chart.getTotalCountText());
        assertEquals(2f, chart.getYList().get(0), 0f); // domestic
        assertEquals(1f, chart.getYList().get(2), 0f); // world

        // The list is measured tall here, so the chart, the campaign module and the rows are all
        // bound.
        RecyclerView list = historyList(my);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // shown.toString() is the failure message, so a failed check prints every text on screen.
        assertTrue(shown.toString(), shown.contains("3 articles read") && shown.contains("Coastal towns prepare for seasonal storms"));
        // the server's lottery campaign (fetched by Home): the campaign module asks a signed-out user to sign in
        assertTrue(shown.toString(), shown.contains("Campaign: sign in to enter the lottery"));

        // a tap on the history row opens that article's detail
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child row's texts are collected separately, so the click goes to the row that
            // holds the title. If no row holds it, nothing is clicked and the next started intent
            // is not a detail intent.
            List<String> rowTexts = new ArrayList<>();
            texts(list.getChildAt(i), rowTexts);
            if (rowTexts.contains("Coastal towns prepare for seasonal storms")) list.getChildAt(i).performClick();
        }
        // key_id carries the id of the article the tapped row was built from.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1002", detail.getStringExtra("key_id"));

        // the weekly status's share buttons open LINE, X and Facebook with the week's message
        String count = ((TextView) list.findViewById(R.id.readArticleCount)).getText().toString();
        // The message is built from the count shown on screen rather than a fixed number. The
        // other figures are zero because the test only read articles.
        String message = "This week: " + count + " articles read, 0 reactions, 0 comments liked, 0 comments posted. Level 1.";
        list.findViewById(R.id.lineShareImage).performClick();
        // Each share tap starts one intent, and the test takes it right after the click.
        Uri line = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("line.me", line.getHost());
        // The whole encoded query is decoded as one string rather than read as a named parameter.
        // It must equal the hashtag, the message and the link, joined by spaces.
        assertEquals("#news " + message + " https://news.example/actionprogram", java.net.URLDecoder.decode(line.getEncodedQuery(), "UTF-8"));
        list.findViewById(R.id.twitterShareImage).performClick();
        Uri x = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("#news " + message + " https://news.example/actionprogram", x.getQueryParameter("text"));
        list.findViewById(R.id.facebookShareImage).performClick();
        Uri facebook = shadowOf(app).getNextStartedActivity().getData();
        // Facebook gets the link alone in u, and in quote the link comes before the message, the
        // reverse of the other two.
        assertEquals("https://news.example/actionprogram", facebook.getQueryParameter("u"));
        assertEquals("https://news.example/actionprogram " + message, facebook.getQueryParameter("quote"));
    }

    @Test
    public void generalActivityOpensMyPageOnItsHistoryTab() throws Exception {
        // getIntent2 builds an intent that hosts MyPageFragment in GeneralActivity, where the
        // fragment is then found under the tag GeneralActivity.
        Intent intent = new GeneralActivity.Builder(app, MyPageFragment.class).getIntent2();
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        settle(1500);
        Fragment my = screen.getSupportFragmentManager().findFragmentByTag("GeneralActivity");
        assertTrue(my instanceof MyPageFragment);
        List<String> shown = new ArrayList<>();
        texts(historyList(my), shown);
        // setUp emptied the database and this test reads nothing, so the weekly count is 0.
        assertTrue(shown.toString(), shown.contains("0 articles read"));
        // the toolbar menu's items act as the popup's do
        shadowOf(screen).clickMenuItem(R.id.menu_setting);
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The settings intent names the fragment class to host as a string extra.
        assertEquals("jp.co.weltalin.android.news.app.fragment.SettingFragment", settings.getStringExtra("general_fragment_name"));
        // back leaves the screen: no review prompt without a tapped history row
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The test detects that no review prompt intercepted back by the screen finishing right
        // away.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromTheHistoryTabAfterATappedRowOffersTheReviewOutsideTheCampaign() throws Exception {
        // The lottery campaign is off for this test, so the review prompt is checked outside it.
        NewsServer.setLotteryCampaign(false);
        // installed three days ago (what the update check records at the first launch), five articles read
        new jp.co.weltalin.android.news.libs.tools.Preferences(app, "device").putLong(
                jp.co.weltalin.android.news.config.PreferenceKeys.AppLaunchKeys.firstLaunchTime, System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L);
        // Five reads, together with the first launch recorded three days back, set up the case in
        // which the prompt is expected.
        for (String id : List.of("a1001", "a1002", "a1003", "a1004", "a1005")) read(id);
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(500);
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.app_nav_my);
        settle(2000);
        RecyclerView list = historyList(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container));
        for (int i = 0; i < list.getChildCount(); i++) { // a tap on the history row (its article opens)
            List<String> rowTexts = new ArrayList<>();
            texts(list.getChildAt(i), rowTexts);
            if (rowTexts.contains("University team presents low-power sensor")) list.getChildAt(i).performClick();
        }
        // Back is pressed on the My destination after the row tap. The expected results are a
        // review dialog among the activity's fragments and the selection moved to Home.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle(500);
        boolean review = false;
        // review becomes true once any fragment is a ReviewDialogFragment, and |= keeps it true
        // for later fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) review |= f instanceof jp.co.weltalin.android.news.app.fragment.dialog.ReviewDialogFragment;
        assertTrue(review);
        assertEquals(R.id.app_nav_home, nav.getSelectedItemId());
    }

    /** Signs the server's own user in through the app's sign-in flow, against the stand-in sign-in server. */
    private void signIn() throws Exception {
        // Delegates to CommentListActivityTest's static signIn, so both test classes sign in the
        // same way; tearDown here logs the user out again.
        jp.co.weltalin.android.news.activity.CommentListActivityTest.signIn();
    }

    @Test
    public void signedInTheHeaderShowsTheProfileAndDeleteAllEmptiesTheHistoryAfterItsConfirm() throws Exception {
        signIn();
        read("a1001");
        // Loaded before the reaction is saved, so the save runs after the data that Home would
        // fetch has arrived.
        new jp.co.weltalin.android.news.libs.utility.model.UtilityClient(app, null).requestData(true); // as Home does
        settle(500);
        // a reaction sent signed in during the campaign: the lottery grant goes to the server
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                new jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl().saveArticleReactionAchieved(new java.util.Date(), true, cont));
        // runBlocking holds the test thread until the suspend save completes, so the server's
        // grant list can be read straight away.
        assertEquals(List.of("reaction"), NewsServer.lotteryGrants());
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, MyPageFragment.class).getIntent2()).setup().get();
        settle(2000);
        Fragment my = screen.getSupportFragmentManager().findFragmentByTag("GeneralActivity");
        List<String> header = new ArrayList<>();
        texts(my.requireView().findViewById(R.id.app_bar), header);
        // The whole header is compared here, unlike the first four texts in the signed-out test.
        assertEquals(List.of("Test User", "Edit profile", "Comments", "0 comments", "History"), header);

        RecyclerView list = historyList(my);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("City library extends weekend opening hours"));
        assertTrue(shown.toString(), shown.contains("Campaign: goals reached today enter the lottery") && shown.contains("You have a lottery entry"));
        // findViewById returns the first view with the id in the list's tree. Tapping that frame
        // must start a view of the campaign page URL.
        list.findViewById(R.id.frame).performClick();
        settle(500);
        assertEquals("https://campaign.example/newsapp202203/", shadowOf(app).getNextStartedActivity().getDataString());
        // The list is laid out again before the tap. title_view opens delete-all, which asks for
        // confirmation in an AlertDialog that the next line fetches as the latest dialog.
        historyList(my).findViewById(R.id.title_view).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the positive button deletes. The list then gets a second to refresh before it is
        // laid out again.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
        shown.clear();
        texts(historyList(my), shown);
        // The count falls to 0 and the read title is gone.
        assertTrue(shown.toString(), shown.contains("0 articles read") && !shown.contains("City library extends weekend opening hours"));
    }

    @Test
    public void signedInAProfileThatFailedLoadsAgainOnReturnRatherThanTheSignedOutPage() throws Exception {
        signIn();
        // Only the profile request fails, and only while the page first loads.
        NewsServer.failRequestsTo("v2/commentProfile");
        org.robolectric.android.controller.ActivityController<GeneralActivity> screen = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, MyPageFragment.class).getIntent2()).setup();
        settle(2000);
        // Requests go through again before the page returns.
        NewsServer.failRequestsTo(null);
        // Pausing and resuming stands for returning to the screen. The header must then show the
        // reloaded profile rather than the signed-out prompt.
        screen.pause().resume();
        settle(2000);
        Fragment my = screen.get().getSupportFragmentManager().findFragmentByTag("GeneralActivity");
        List<String> header = new ArrayList<>();
        texts(my.requireView().findViewById(R.id.app_bar), header);
        // Only the first header text is checked.
        assertEquals("Test User", header.get(0));
    }
}
