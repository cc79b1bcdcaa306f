/*
 * Checks that a colour resource given to the builder comes out of getCustomizeViewInfo as a
 * lower-case "#" plus six hex digits, using the platform's holo_blue_dark.
 */
package jp.co.weltalin.cybevio.sso;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The manifest's NewsApplication is not in the build yet (excluded-sources.txt): a plain Application hosts this.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomizeViewConfigTest {
    @Test
    public void colourResourcesBecomeSixDigitHexWithoutAlpha() {
        CustomizeViewInfo info = new CustomizeViewConfig.Builder(RuntimeEnvironment.getApplication())
                .setBtnBgColorRes(android.R.color.holo_blue_dark)
                .build()
                .getCustomizeViewInfo();
        // The expected value has six hex digits and no alpha byte.
        assertEquals("#0099cc", info.getBtnBgColor());
    }
}
