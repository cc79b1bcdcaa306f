package calvotro;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Remote config: the fetch that the app makes at start brings the server's values to the loaders. */
@RunWith(RobolectricTestRunner.class)
public class ConfigInitializerTest {
    @Test
    public void fetchedValueChangesWhatTheLoaderReturns() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        // the fetch's completion is delivered on the main thread, as on Android
        io.reactivex.observers.TestObserver<Void> fetch = new ConfigInitializer().initAndFetch().test();
        for (int i = 0; i < 50 && fetch.completions() == 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        fetch.assertComplete();
        assertEquals(TopMissedTopics.Pattern.A, new MissedTopicsLoader().load().getPatternType());
        assertEquals("missed_a", new MissedTopicsLoader().load().getAbTestLabel());
    }
}
