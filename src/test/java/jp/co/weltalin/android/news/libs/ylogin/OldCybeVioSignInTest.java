package jp.co.weltalin.android.news.libs.ylogin;

import android.app.Application;
import android.widget.TextView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment;
import jp.co.weltalin.android.news.v2.domain.CybeVio;

import newsserver.NewsServer;
import signinserver.SignInServer;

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

/**
 * Sign-in from the settings menu's login row against the stand-in sign-in server, and the state the app then
 * reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCybeVioSignInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        SignInFlow.startServer();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    private GeneralActivity openMenu() {
        GeneralActivity menu = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2()).setup().get();
        ShadowLooper.idleMainLooper();
        return menu;
    }

    @Test
    public void signInFromTheSettingsMenuShowsTheUser() throws Exception {
        GeneralActivity menu = openMenu();
        assertFalse(OldCybeVio.isLoggedIn(app));
        assertTrue(menu.findViewById(R.id.row_fourth).performClick());
        SignInFlow.complete();

        assertTrue(OldCybeVio.isLoggedIn(app));
        assertEquals("standin01", CybeVio.INSTANCE.getYId());
        assertFalse(CybeVio.INSTANCE.isExpiredAccessToken());
        menu = openMenu();
        for (int i = 0; i < 40 && !"Stand-in User".contentEquals(((TextView) menu.findViewById(R.id.title_text_view2)).getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Stand-in User", ((TextView) menu.findViewById(R.id.title_text_view2)).getText().toString());
    }
}
