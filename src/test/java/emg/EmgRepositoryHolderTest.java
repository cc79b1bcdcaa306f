/*
 * Checks that refreshing the static EmgRepositoryHolder delivers the news server's emergency data
 * to the same LiveData that getData hands out. It also checks that NetworkDataSource turns an HTTP
 * error status into an EmgException with code NETWORK whose message ends in that status. setUp
 * starts NewsServer and sets news.api.baseUrl before any fetch runs.
 */
package emg;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.emergency.data.EmgBundle;

import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException;
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.NetworkDataSource;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The emergency data that the Top tab observes, refreshed from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EmgRepositoryHolderTest {
    private Application app;
    private String base;

    @Before
    public void setUp() {
        // base is kept as a field because the direct fetch below builds its URL from it.
        base = NewsServer.start();
        System.setProperty("news.api.baseUrl", base);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void refreshReachesTheObservedDataAndFetchErrorsKeepTheirStatus() throws Exception {
        LiveData<EmgBundle> observed = EmgRepositoryHolder.INSTANCE.getData();
        EmgBundle before = observed.getValue(); // the holder is static: an earlier test's app may have filled it
        // An observer keeps the LiveData active while the refresh runs, so the values posted to it
        // are delivered.
        observed.observeForever(value -> { });
        EmgRepositoryHolder.INSTANCE.refresh(app);
        // Polls up to 30 times at 100 ms (about three seconds), idling the main looper so posted
        // values land. It stops once the value differs from the earlier one and has an emg3 entry.
        for (int i = 0; i < 30 && (observed.getValue() == before || observed.getValue().getEmg3() == null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertSame(observed, EmgRepositoryHolder.INSTANCE.getData());
        assertEquals("Strong earthquake in the test region", observed.getValue().getEmg3().getHeading());

        // Only the next request fails with 503, so the direct fetch below gets that status.
        NewsServer.failNextRequests(1, 503);
        try {
            new NetworkDataSource(app, () -> base + "v1/data/emg").get();
            fail();
        } catch (Exception thrown) {
            // The cast is itself an assertion: any other exception type fails the test with a
            // ClassCastException.
            EmgException e = (EmgException) thrown;
            assertEquals(EmgException.Code.NETWORK, e.getCode());
            assertTrue(e.getMessage(), e.getMessage().endsWith("503"));
        }
    }
}
