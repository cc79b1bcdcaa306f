/*
 * Runs the search flow end to end under Robolectric. It starts the server and the providers,
 * launches NavigationActivity and clicks its search item. Robolectric only records started
 * activities, so GeneralActivity and the browser are checked or built from the recorded intents.
 * The test types "lib", settles so the suggestions can arrive, taps the only suggestion, and
 * expects a browser intent whose URL carries "p=library".
 */
package ui.main;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's search: typed text shows the server's suggestions; a tapped one opens its search in the browser. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Test
    public void typedTextShowsSuggestionsAndATappedOneOpensItsSearch() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)).setup().get();
        // Lets startup work posted to the main looper finish before the menu is used.
        settle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        // Returns, and removes, the intent recorded when the menu item started an activity.
        Intent general = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), general.getComponent().getClassName());
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, general).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("lib");
        // Gives the suggestion fetch for the typed text time to reach the list.
        settle();
        ListView suggestions = screen.findViewById(R.id.suggest_list);
        assertEquals(1, suggestions.getAdapter().getCount());
        // A null view with position 0 and id 0 is enough to fire the list's item-click listener
        // for the first suggestion.
        suggestions.performItemClick(null, 0, 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL doubles as the failure message, so a mismatch shows what was opened.
        assertTrue(browser.getStringExtra("key_url"), browser.getStringExtra("key_url").contains("p=library"));
    }

    /**
     * Runs due main-looper tasks, then sleeps 100 ms, 20 times: about 2 s in all, with no early
     * exit once work is done.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
