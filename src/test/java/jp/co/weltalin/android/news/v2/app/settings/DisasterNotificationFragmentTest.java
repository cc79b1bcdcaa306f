/*
 * Drives the disaster-notification settings screen against the local news server and checks each
 * change by the settings JSON that the server records with the next token registration.
 * disasterScreen first registers a device token and switches push on from the push settings
 * screen. It then builds the disaster screen from the intent that screen starts and keeps its
 * controller for lifecycle tests. The registration count is read before each action, so each wait
 * looks for exactly the next entry. An empty child-fragment list of the hosted fragment stands for
 * the progress dialog having gone. The server is reset after each test.
 */
package jp.co.weltalin.android.news.v2.app.settings;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment;
import jp.co.weltalin.android.news.app.fragment.setting.PushSettingsFragment;
import jp.co.weltalin.android.news.v2.app.notification.MessagingService;
import jp.co.weltalin.android.news.v2.domain.settings.State;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Disaster-push settings reached from the push settings: a kind switched off or a level chosen is sent with the token registration. */
@RunWith(RobolectricTestRunner.class)
public class DisasterNotificationFragmentTest {
    private Application app;
    /**
     * Controller of the disaster screen, kept so that a test can pause, stop and resume it after
     * disasterScreen returns.
     */
    private ActivityController<GeneralActivity> disaster;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NewsServer.reset();
    }

    private static GeneralActivity open(Intent intent) {
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        // Running the queued main-looper tasks once lets work posted during setup, such as
        // fragment transactions, finish before views are looked up.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Waits for the registration and, on a screen, for its answer to be handled (the dialog goes). */
    private static JSONObject waitForRegistration(GeneralActivity screen, int before) throws Exception {
        // With a null screen only the count is waited for. Otherwise the hosted fragment must also
        // have no child fragments left. Example: before 1 waits until a second registration exists
        // and the dialog is gone.
        Screens.until(() -> NewsServer.tokenRegistrations().size() > before && (screen == null
                || screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments().isEmpty()));
        List<Map<String, String>> sent = NewsServer.tokenRegistrations();
        // Exactly one new registration is allowed, so an action that sent twice fails here, with
        // the request log as the message.
        assertEquals(NewsServer.requestLog().toString(), before + 1, sent.size());
        // The entry at index before is the one just sent, and its settings value is parsed as JSON
        // for the caller to read.
        return new JSONObject(sent.get(before).get("settings"));
    }

    private GeneralActivity disasterScreen() throws Exception {
        // the host hands the messaging service its token, which registers the device
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-token-1");
        // No screen is open yet, so only the first registration, from 0 to 1, is awaited.
        waitForRegistration(null, 0);
        GeneralActivity push = open(new GeneralActivity.Builder(app, PushSettingsFragment.class).getIntent2());
        // Turning on the main push switch sends a registration, and its dialog must be gone before
        // the row below is clicked.
        push.findViewById(R.id.push_main_switch).findViewById(R.id.ytn_settings_enable_switch).performClick();
        waitForRegistration(push, NewsServer.tokenRegistrations().size());
        // performClick returns true only when a click listener ran. The activity that click
        // started is then built from the recorded intent.
        assertTrue(push.findViewById(R.id.content_linear).performClick());
        disaster = Robolectric.buildActivity(GeneralActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        GeneralActivity screen = disaster.get();
        Fragment hosted = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The exact fragment class is compared, so a subclass or another settings fragment fails.
        assertEquals(DisasterNotificationFragment.class, hosted.getClass());
        return screen;
    }

    @Test
    public void aSavedDisasterSettingReachesTheServer() throws Exception {
        GeneralActivity screen = disasterScreen();
        View earthquake = screen.findViewById(R.id.cell1);
        assertEquals(app.getString(R.string.disaster_title_earthquake),
                ((TextView) earthquake.findViewById(R.id.notification_cell_title)).getText().toString());

        int before = NewsServer.tokenRegistrations().size();
        // (Robolectric's one-argument setSelection reports no selected view, which the cell needs)
        ((Spinner) earthquake.findViewById(R.id.disaster_level_spinner)).setSelection(2, false);
        assertEquals(3, waitForRegistration(screen, before).getInt("earthquake"));

        // Switching the kind off sends 0 for it in the next registration (before + 1). A newly
        // built view model also reads OFF, so the state is kept on the device as well as sent.
        earthquake.findViewById(R.id.notification_cell_switch_container).performClick();
        assertEquals(0, waitForRegistration(screen, before + 1).getInt("earthquake"));
        assertEquals(State.OFF, new DisasterSettingsViewModel().earthquakeItem().getLocalState());
    }

    @Test
    public void aScreenLeftWhileASettingIsSentShowsNoProgressOnReturn() throws Exception {
        GeneralActivity screen = disasterScreen();
        // No wait follows the click, so the registration and its dialog are still pending while
        // the activity goes through pause, stop, restart, start and resume.
        screen.findViewById(R.id.cell1).findViewById(R.id.notification_cell_switch_container).performClick();
        // the user leaves before the server answers, and comes back
        disaster.pause().stop().restart().start().resume();
        Screens.settle(1000);
        Fragment hosted = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // No child fragment may remain after returning, meaning no progress dialog is shown again.
        // The list itself is the failure message.
        assertTrue(hosted.getChildFragmentManager().getFragments().toString(), hosted.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aKindNeedingAnAreaAsksForItAndSendsNothing() throws Exception {
        GeneralActivity screen = disasterScreen();
        int before = NewsServer.tokenRegistrations().size();
        View rain = screen.findViewById(R.id.cell7);
        // The seventh cell's kind needs an area, so switching it on shows a dialog instead of
        // sending a registration.
        rain.findViewById(R.id.notification_cell_switch_container).performClick();
        ShadowLooper.idleMainLooper();
        // the dialog names the missing area and its button opens the area settings
        Fragment hosted = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The dialog is the hosted fragment's first child, and its window's decor view holds the
        // error text and the buttons.
        Fragment dialog = hosted.getChildFragmentManager().getFragments().get(0);
        View shown = ((androidx.fragment.app.DialogFragment) dialog).getDialog().getWindow().getDecorView();
        // the failure comes back from the io thread
        Screens.until(() -> ((TextView) shown.findViewById(R.id.error)).getText().length() > 0);
        // The registration count is unchanged, so nothing was sent for this kind.
        assertEquals(before, NewsServer.tokenRegistrations().size());
        assertEquals(app.getString(R.string.setting_no_area_title), ((TextView) shown.findViewById(R.id.error)).getText().toString());
        // The positive button must start the general activity with the area settings fragment
        // named in its extra.
        shown.findViewById(R.id.positive).performClick();
        Intent area = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaSettingFragment.class.getName(), area.getStringExtra("general_fragment_name"));
    }
}
