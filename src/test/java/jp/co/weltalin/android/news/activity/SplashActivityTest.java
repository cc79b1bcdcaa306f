/*
 * Drives the launcher path: it resolves the MAIN/LAUNCHER Intent to SplashActivity, builds it, and
 * follows the Intents the application records as started. The tutorial flag kept by
 * OnceTimeChecker decides whether the splash goes on to TutorialActivity or to NavigationActivity.
 * A test that expects the main screen must therefore mark the flag before launching. The second
 * test builds the main screen from the Intent the splash started and walks on to the settings
 * screen the same way.
 */
package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.home.HomeFragment;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.tutorial.TutorialActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher Intent leads through the splash (and the tutorial, the first time) to the main screen, whose
 * home button opens the settings menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Asserts that the launcher Intent resolves to SplashActivity and that the splash finishes
     * itself during setup. It returns the Intent the splash started, whose component tells where
     * the user was sent.
     */
    private Intent launchSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // By the end of setup the splash has already called finish, so it does not stay under the
        // next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheTutorial() {
        // No tutorial flag has been recorded in this test's fresh application state, so the first
        // launch goes to the tutorial.
        assertEquals(TutorialActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void afterTheTutorialTheMainScreenShowsItsDestinationsAndTabs() {
        // what the tutorial records when it completes
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        Intent next = launchSplash();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        // Runs posted work, such as fragment transactions, before the bottom bar and the container
        // are read.
        ShadowLooper.idleMainLooper();
        Menu destinations = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        // Four destinations, with home checked when the main screen opens.
        assertEquals(4, destinations.size());
        assertTrue(destinations.findItem(R.id.app_nav_home).isChecked());
        // The home destination's fragment sits in nav_host_container.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        assertTrue(home instanceof HomeFragment);

        // the home button of the action bar opens the settings menu
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The settings menu is a GeneralActivity; its Intent is replayed to check which fragment
        // it hosts.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), settings.getComponent().getClassName());
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, settings).setup().get();
        ShadowLooper.idleMainLooper();
        // Any fragment of the manager counts, so the check holds whichever container the menu
        // fragment is placed in.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingMenuFragment));
    }
}
