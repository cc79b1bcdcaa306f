/*
 * Drives the search screen's voice button end to end under Robolectric. Setup starts the news
 * server, grants microphone permission and feeds a WAV file as microphone input. It then opens the
 * main screen and follows its search menu item into GeneralActivity. One test sets the recognized
 * text on the voice server, polls for the browser launch and checks the uploaded voice log. The
 * other makes the voice server fail once and checks the voice window falls back to its ready
 * state. Teardown resets both servers and the recorded audio source, so each test starts from
 * empty server state.
 */
package jp.co.weltalin.android.news.v2.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.voice.ui.MicrophoneFile;

import newsserver.NewsServer;
import voiceserver.VoiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen's voice search: the microphone's audio goes to the speech stand-in and its text becomes the search. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchControllerTest {
    private Application app;
    private GeneralActivity screen;

    @Before
    public void openSearchScreen() throws Exception {
        // Set before startProviders runs, so the providers started next see this server's base
        // URL.
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MicrophoneFile.use("src/test/resources/voice/speech.wav");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)).setup().get();
        // Ten settle rounds, about a second, let the main screen finish its startup work before
        // the menu click.
        settle(10);
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        // The click only records the started intent; building GeneralActivity from that intent is
        // what opens the search screen.
        screen = Robolectric.buildActivity(GeneralActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void resetServers() {
        VoiceServer.reset();
        NewsServer.reset();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void spokenWordsAreSearchedAndTheVoiceLogIsUploaded() throws Exception {
        VoiceServer.setText("library");
        screen.findViewById(R.id.voice_input_button).performClick();
        Intent browser = null;
        // Recognition finishes off the main thread, so the test polls up to 100 rounds until an
        // activity start is recorded; browser stays null only if none came, and the next line then
        // fails.
        for (int i = 0; i < 100 && browser == null; i++) {
            settle(1);
            browser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("key_url"), browser.getStringExtra("key_url").contains("p=library"));
        settle(10);
        assertEquals(1, VoiceServer.voiceLogs().size());
        assertTrue(VoiceServer.voiceLogs().get(0).audio.length > 16000);
    }

    @Test
    public void aRecognitionErrorShowsTheErrorState() throws Exception {
        // Only the next request fails, with 503; the checks below expect the ready hint, a visible
        // start button and no browser started.
        VoiceServer.failNextRequests(1, 503);
        screen.findViewById(R.id.voice_input_button).performClick();
        settle(30);
        TextView result = voiceView(R.id.voice_ui_result_text);
        assertEquals(app.getString(R.string.voice_ui_ready_hint), String.valueOf(result.getHint()));
        assertEquals(View.VISIBLE, voiceView(R.id.voice_ui_start_button).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A view of the voice screen, which shows in a window of its own. */
    private <T extends View> T voiceView(int id) {
        // The voice UI is added straight to the window manager, not to the activity's view tree,
        // so every root the shadow window manager holds is searched for the id.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) return root.findViewById(id);
        }
        // Null when no window holds the id; callers then fail on their first use of the view.
        return null;
    }

    private static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Each round runs the main looper's due tasks, then sleeps 100 ms so background
            // threads can post more work for the next round.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
