/*
 * Drives the prefecture tab of HomeFragment inside NavigationActivity against the local
 * NewsServer. It also covers the area-setting screens, LocalSettingFragment and the location
 * lookup, which change the area the tab shows. Screens the app starts are rebuilt by next as
 * GeneralActivity from the started intent. tap finds a visible text, clicks it as a user would and
 * then settles. Server request logs confirm which area code, page or coordinates were requested.
 */
package jp.co.weltalin.android.news.v2.app.prefecture;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.LocalSettingFragment;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.tools.AreaSettingUtil;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.home.HomeFragment;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's 都道府県 tab: the setup panel while no area is set, the area screens that set one, and the
 * set area's paged articles from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefectureFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        // Marks this once-only check done before any screen opens.
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    /** Runs the main looper for a while; the clock moves on with it (the area lists ignore taps within a second). */
    public static void settle(long millis) throws InterruptedException {
        // Each round moves the looper's clock 100 ms forward and sleeps 50 ms of real time.
        // settle(1500) makes 15 rounds and moves the clock 1.5 s, a millis from 1 to 100 makes one
        // round, and 0 makes none.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are kept, so an empty TextView adds an empty string.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string exactly.
     * Hidden subtrees are skipped, and null means no match.
     */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence, so styled text matches as well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text as a user does: the clickable view holding it, else its list row. */
    public static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        // On failure, the message lists every visible text under the root.
        assertNotNull(text + " not on " + texts(root), v);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // The walk up stops at the first clickable ancestor or at a direct child of an
        // AdapterView. If it reaches the root without finding either, the parent is no longer a
        // View and the cast fails.
        if (v.isClickable()) {
            v.performClick();
        } else {
            // A list row is not clickable by itself, so the tap goes through performItemClick with
            // the row's position and id, which calls the list's item-click listener.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // The 1.5 s settle also moves the clock past the one-second window in which taps on the
        // area lists are ignored.
        settle(1500);
    }

    /** The next screen the app started, opened as the system opens it. */
    private Activity next() throws InterruptedException {
        // The intent is built as a GeneralActivity whatever component it names.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity screen = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        settle(1500);
        return screen;
    }

    /** The main screen opened on the 都道府県 tab; returns that page's fragment. */
    static Fragment openPrefectureTab(Application app) throws InterruptedException {
        // The prefecture category extra opens the main screen on that tab. Three seconds cover the
        // home page and the tab's first request.
        ActivityController<NavigationActivity> main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("category", "prefecture")).setup();
        settle(3000);
        return prefecturePage(main.get());
    }

    static Fragment prefecturePage(NavigationActivity main) {
        // HomeFragment is found by the tag Home, and the page is found among its child fragments:
        // PrefectureNoSettingFragment while no area is set, PrefectureFragment once one is.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Home");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof PrefectureFragment || f instanceof PrefectureNoSettingFragment) return f;
        }
        throw new AssertionError("no prefecture page");
    }

    @Test
    public void withoutAnAreaTheSetupPanelLeadsToTheAreaListsAndTheSetAreaShowsItsPagedArticles() throws Exception {
        Fragment page = openPrefectureTab(app);
        assertTrue(page instanceof PrefectureNoSettingFragment);
        // The setup panel's button starts the first area screen.
        tap(page.getView(), "地域を設定");

        // region -> prefecture -> city, then the confirmation
        tap(next().getWindow().getDecorView(), "関東");
        Activity list = next();
        tap(list.getWindow().getDecorView(), "東京都");
        assertTrue(texts(list.getWindow().getDecorView()).contains("新宿区"));
        tap(list.getWindow().getDecorView(), "千代田区");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "はい");
        // Confirming in the dialog finishes the list screen.
        assertTrue(list.isFinishing());

        // A new main screen is built, so the tab reads the area that was just saved.
        page = openPrefectureTab(app);
        assertTrue(page instanceof PrefectureFragment);
        List<String> shown = texts(page.getView());
        assertTrue(shown.contains("東京"));
        assertTrue(shown.contains("Ward opens new bicycle parking near the station"));
        // The first page starts at 1 with 20 results for the saved area code.
        assertTrue(NewsServer.requestLog().contains("GET /v2/articleList/area/13101/public?start=1&results=20&created_time=0"));

        // the end of the first page asks for the second
        RecyclerView rv = (RecyclerView) ((PrefectureFragment) page).getScrollView();
        // Scrolling to the last item asks for the next page. The second scroll reaches the end of
        // the list once the first page's new items have arrived.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle(2000);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle(1000);
        assertTrue(texts(rv).toString(), texts(rv).contains("Ward starts free wifi in parks"));
    }

    @Test
    public void theLocalSettingShowsTheSetAreaAndASearchedAreaChangesTheLocalList() throws Exception {
        ActivityController<GeneralActivity> local = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, LocalSettingFragment.class).getIntent2()).setup();
        // The setting screen is built before any area exists.
        settle(500);
        // no area yet: the setup prompt, not the area names
        assertTrue(local.get().findViewById(R.id.ik_setting).isShown());
        // With no area set, the area names' layout is not shown.
        assertFalse(local.get().findViewById(R.id.area_layout).isShown());

        // applyBulkSetting saves the area directly, without the area screens.
        AreaSettingUtil.applyBulkSetting(app, new AreaSettingData("13101", "東京都千代田区", "東京"));
        ActivityController<NavigationActivity> main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("category", "prefecture")).setup();
        settle(3000);
        assertTrue(texts(prefecturePage(main.get()).getView()).contains("Ward opens new bicycle parking near the station"));
        // Intents started so far are dropped, so next() later takes the one from the local
        // setting's tap.
        shadowOf(app).clearNextStartedActivities();

        // Pausing and resuming lets the setting screen show the area that was set while it was in
        // the background.
        local.pause().resume();
        settle(500);
        assertFalse(local.get().findViewById(R.id.ik_setting).isShown());
        assertEquals("東京都千代田区", ((TextView) local.get().findViewById(R.id.prefecture1_text)).getText().toString());
        // Tapping the area name starts the area screens again, and the search is opened from
        // there.
        local.get().findViewById(R.id.prefecture1_text).performClick();
        tap(next().getWindow().getDecorView(), "地域名で検索");
        Activity search = next();
        ((TextView) search.findViewById(R.id.fas_keyword)).setText("大阪");
        // Typing into the keyword field starts the search, and 1.5 s lets its results show.
        settle(1500);
        tap(search.getWindow().getDecorView(), "大阪府大阪市");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "はい");

        // back on the main screen the first tab shows the new area
        main.pause().resume();
        // After the resume, the tab must have loaded the new area's articles in place of the old
        // ones.
        settle(3000);
        List<String> shown = texts(prefecturePage(main.get()).getView());
        assertTrue(shown.toString(), shown.contains("Canal boat tours resume"));
        assertFalse(shown.contains("Ward opens new bicycle parking near the station"));
    }

    @Test
    public void setByLocationSetsTheNearestAreaAndTheLocalTabShowsItsArticles() throws Exception {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Location is turned on and the fine permission granted up front, so the location choice
        // goes straight to the lookup.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        tap(openPrefectureTab(app).getView(), "地域を設定");
        tap(next().getWindow().getDecorView(), "現在地で設定");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.70);
        here.setLongitude(135.50);
        // simulateLocation delivers the fix to the registered listeners. The request log then
        // shows the coordinates as 34.7 and 135.5.
        shadowOf(lm).simulateLocation(here);
        settle(1500);
        assertTrue(NewsServer.requestLog().contains("GET /v1/geoAreaCode?lat=34.7&lon=135.5"));
        // Confirming saves the area found by the lookup.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "はい");

        // A new main screen is opened, so the tab reads the area just saved.
        List<String> shown = texts(openPrefectureTab(app).getView());
        assertTrue(shown.toString(), shown.contains("Canal boat tours resume"));
    }

    @Test
    public void setByLocationLooksUpTheAreaOnceTheUserAllowsTheLocation() throws Exception {
        // a device lists no location provider to an app without the permission (Robolectric lists them all)
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Location is off until the permission is granted.
        shadowOf(lm).setLocationEnabled(false);
        tap(openPrefectureTab(app).getView(), "地域を設定");
        Activity areas = next();
        tap(areas.getWindow().getDecorView(), "現在地で設定");
        // the system's permission dialog, where the user taps Allow: the providers show from then on
        ShadowActivity.PermissionsRequest request = shadowOf(areas).getLastRequestedPermission();
        // The permissions granted are the ones from the activity's last request, so the test
        // follows whatever the screen asked for.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(lm).setLocationEnabled(true);
        // One PERMISSION_GRANTED entry per requested permission, as the system reports after
        // Allow.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        // The result is delivered by calling the activity's callback directly with the request's
        // own code.
        areas.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.70);
        here.setLongitude(135.50);
        shadowOf(lm).simulateLocation(here);
        settle(1500);
        // The lookup happens only after the permission result, since location was off before it.
        assertTrue(NewsServer.requestLog().contains("GET /v1/geoAreaCode?lat=34.7&lon=135.5"));
    }
}
