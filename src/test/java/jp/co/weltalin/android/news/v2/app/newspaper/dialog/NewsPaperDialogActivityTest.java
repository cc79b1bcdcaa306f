/*
 * Checks NewsPaperDialogActivity, built from a push payload that Gson parses into GCMArchiveData
 * and that is wrapped in a NewsPaperDialog. One test taps the dialog's detail text and expects
 * nothing to start until an ACTION_USER_PRESENT broadcast arrives; then it expects
 * NewspaperActivity with the edition's category and the push launcher. The other test recreates
 * the activity and counts its DialogFragments. Each step is followed by one idle of the main
 * looper, so posted work and broadcast receivers run before the assertions.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.dialog;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.gcm.data.GCMArchiveData;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.domain.NewsPaperDialog;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The newspaper push dialog over the lock screen opens the digest once the device is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class NewsPaperDialogActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void detailOpensTheEditionAfterUnlock() {
        // A minimal payload: the evening type with weather off. Its type is what reaches the
        // started intent as key_category.
        GCMArchiveData archive = new Gson().fromJson("{\"type\":\"newspaper_evening\",\"enabledWeather\":false}", GCMArchiveData.class);
        NewsPaperDialog dialog = new NewsPaperDialog(new GCMReceiveData(archive, new ArrayList<>()));
        FragmentActivity activity = Robolectric.buildActivity(NewsPaperDialogActivity.class,
                NewsPaperDialogActivity.buildIntent(app, dialog, 7)).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog is taken as the first fragment in the manager, so nothing else may be added
        // before it.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        shown.getView().findViewById(R.id.text_five).performClick();
        ShadowLooper.idleMainLooper();
        // Before the unlock, the tap starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // ACTION_USER_PRESENT is the system broadcast for the user unlocking the device. Sent here
        // through the application, it reaches the receivers registered under Robolectric.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewspaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newspaper_evening", next.getStringExtra("key_category"));
        assertEquals("push", next.getStringExtra("key_launcher"));
    }

    @Test
    public void aRecreatedScreenShowsOneDialog() {
        GCMArchiveData archive = new Gson().fromJson("{\"type\":\"newspaper_evening\",\"enabledWeather\":false}", GCMArchiveData.class);
        NewsPaperDialog dialog = new NewsPaperDialog(new GCMReceiveData(archive, new ArrayList<>()));
        org.robolectric.android.controller.ActivityController<NewsPaperDialogActivity> screen = Robolectric.buildActivity(NewsPaperDialogActivity.class,
                NewsPaperDialogActivity.buildIntent(app, dialog, 7)).setup();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity with its saved state. The restored dialog
        // plus a newly added one would make the count 2.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count());
    }
}
