/*
 * Exercises the settings menu and the push settings screen against NewsServer. The static helpers
 * open and hosted are shared with CategorySortFragmentTest: open builds a GeneralActivity from an
 * Intent and drains the main looper, and hosted returns the fragment in fragment_container. Each
 * menu row is clicked, and the Intent it starts is reopened to check the hosted fragment class.
 * Push switches are tapped and checked through NewsServer's request log and token registrations,
 * and through the push settings saved on the device.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Application;
import android.content.Intent;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.SettingFragment;
import jp.co.weltalin.android.news.app.view.setting.NewsSwitchCell;
import jp.co.weltalin.android.news.libs.settings.model.PushSettings;
import jp.co.weltalin.android.news.v2.app.notification.MessagingService;
import jp.co.weltalin.android.news.v2.app.settings.display.DisplaySettingFragment;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings menu opens each settings screen; a push switch changed on its screen is sent with the
 * token registration and read back where pushes are filtered.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Package-visible so other tests in this package open screens the same way.
     */
    static GeneralActivity open(Intent intent) {
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static Fragment hosted(GeneralActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void menuRowsOpenTheirSettingsScreens() {
        GeneralActivity menu = open(new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2());
        // rows and screens are parallel arrays: row i must open a GeneralActivity hosting
        // screens[i], so row_seventh opens PushSettingsFragment and row_first opens
        // SettingFragment.
        int[] rows = {R.id.row_seventh, R.id.section_four, R.id.row_eighth, R.id.row_first};
        Class<?>[] screens = {PushSettingsFragment.class, DisplaySettingFragment.class, SettingWidgetFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // performClick returns true only when a click listener was set and called, so a row
            // without one fails here.
            assertTrue(menu.findViewById(rows[i]).performClick());
            Intent next = shadowOf(app).getNextStartedActivity();
            GeneralActivity screen = open(next);
            assertEquals(screens[i], hosted(screen).getClass());
        }
    }

    @Test
    public void feedbackOpensTheFeedbackPageWithTheQueryAfterIt() {
        GeneralActivity menu = open(new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2());
        // The row is found by its visible text rather than by an id.
        Screens.clickable(Screens.find(menu.getWindow().getDecorView(), "Feedback")).performClick();
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("key_url");
        // Only a prefix is checked: KEY_LABEL, then "?", then KEY_APP_NAME followed by %2C, the
        // URL-encoded comma.
        assertTrue(url, url.startsWith(app.getString(R.string.KEY_LABEL) + "?" + app.getString(R.string.KEY_APP_NAME) + "%2C"));
    }

    /**
     * Counts the POST /v2/token requests in the server log; tap compares the count before and
     * after a click.
     */
    private static long tokenPosts() {
        return NewsServer.requestLog().stream().filter(r -> r.startsWith("POST /v2/token")).count();
    }

    /** Taps the switch of a push settings cell and waits for the registration it sends. */
    private static void tap(GeneralActivity screen, int cell) throws InterruptedException {
        // Taken before the click, so a registration from onNewToken or from an earlier tap is not
        // mistaken for this one.
        long before = tokenPosts();
        screen.findViewById(cell).findViewById(R.id.ytn_settings_enable_switch).performClick();
        // the loading dialog goes once the answer is handled
        Screens.until(() -> tokenPosts() > before && hosted(screen).getChildFragmentManager().findFragmentByTag("LOADING_DIALOG") == null);
        // Exactly one registration per tap; the request log is the failure message.
        assertEquals(NewsServer.requestLog().toString(), before + 1, tokenPosts());
    }

    @Test
    public void pushSwitchesAreRegisteredWithTheTokenAndFilterTheirType() throws Exception {
        // the host hands the messaging service its token, which registers the device
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-token-1");
        // The registration is not done when onNewToken returns, so this waits. It runs up to 50
        // rounds of idling the main looper and sleeping 100 ms, about 5 seconds, and stops at the
        // first POST.
        for (int i = 0; i < 50 && tokenPosts() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // One more idle runs any callbacks posted by the time the POST was seen.
        ShadowLooper.idleMainLooper();
        assertEquals("fcm-token-1", NewsServer.tokenRegistrations().get(0).get("regid"));
        // a fresh install has the push master switch off
        assertFalse(new PushSettings(PushSettings.loadPushSettings(app, false)).isTypeEnabled("extra"));
        GeneralActivity screen = open(new GeneralActivity.Builder(app, PushSettingsFragment.class).getIntent2());
        tap(screen, R.id.push_main_switch);
        // Turning the master switch on enables extra pushes.
        assertTrue(new PushSettings(PushSettings.loadPushSettings(app, false)).isTypeEnabled("extra"));
        tap(screen, R.id.push_extra_switch);
        // After the extra switch, its cell shows off and extra is off in the saved settings.
        // Selection stays on, so the switch changes only its own type.
        assertFalse(((NewsSwitchCell) screen.findViewById(R.id.push_extra_switch)).isSwitchChecked());
        assertFalse(new PushSettings(PushSettings.loadPushSettings(app, false)).isTypeEnabled("extra"));
        assertTrue(new PushSettings(PushSettings.loadPushSettings(app, false)).isTypeEnabled("selection"));
        List<Map<String, String>> sent = NewsServer.tokenRegistrations();
        assertEquals("fcm-token-1", sent.get(sent.size() - 1).get("regid"));
        // The last two registrations both carry the token but differ in their settings field, so
        // the extra switch change reached the server.
        assertTrue(sent.get(sent.size() - 1).get("settings"), !sent.get(sent.size() - 1).get("settings").equals(sent.get(sent.size() - 2).get("settings")));
    }
}
