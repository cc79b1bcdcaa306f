/*
 * Checks AvailableAreaCheckConfiguration's startup AlertConfig: it has a non-empty title and
 * message, and it comes back equal after a Parcel round trip. It also checks AlertConfig equality
 * with null texts and shows that keepDialog affects equality.
 */
package jp.co.weltalin.android.yrequiredcondition.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The manifest's NewsApplication is not in the build yet (excluded-sources.txt): a plain Application hosts this.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvailableAreaCheckConfigurationTest {
    @Test
    public void startupAlertHasItsTextsAndSurvivesAParcelInOrder() {
        // Taken from the configuration built on the running Application, so its texts come from
        // app resources, not from the test.
        AvailableAreaCheckConfiguration.AlertConfig alert =
                new AvailableAreaCheckConfiguration(RuntimeEnvironment.getApplication()).getAlertConfig();
        assertFalse(alert.getTitle().isEmpty());
        assertFalse(alert.getMessage().isEmpty());

        // Writes and reads back the same Parcel: setDataPosition(0) rewinds to the start before
        // createFromParcel, and recycle() runs only after the read has finished.
        Parcel parcel = Parcel.obtain();
        alert.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AvailableAreaCheckConfiguration.AlertConfig back =
                AvailableAreaCheckConfiguration.AlertConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Equality is checked first, then single fields, so a broken equals is not hidden by
        // matching fields.
        assertEquals(alert, back);
        assertEquals(alert.getTitle(), back.getTitle());
        assertFalse(back.getKeepDialog());
        assertEquals("https://privacy.example/areacheck/error.html", back.getUrl());
    }

    @Test
    public void nullTextsCountAsEqualAndKeepDialogTellsConfigsApart() {
        // Null title and message must still count as equal and produce the same hashCode; the last
        // check differs only in keepDialog, true against false.
        AvailableAreaCheckConfiguration.AlertConfig a = new AvailableAreaCheckConfiguration.AlertConfig(null, null, true, "u");
        assertEquals(a, new AvailableAreaCheckConfiguration.AlertConfig(null, null, true, "u"));
        assertEquals(a.hashCode(), new AvailableAreaCheckConfiguration.AlertConfig(null, null, true, "u").hashCode());
        assertTrue(!a.equals(new AvailableAreaCheckConfiguration.AlertConfig(null, null, false, "u")));
    }
}
