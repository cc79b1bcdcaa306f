/*
 * Checks that a bucket assigned on a local NewsServer reaches MiffyServiceImpl once
 * NavigationActivity has started and registered the experiments, while an experiment with no
 * assignment keeps its default bucket.
 */
package jp.co.weltalin.android.news.v2.domain.miffy;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A/B buckets: the bucket the server assigns reaches MiffyService once the main screen registers the experiments. */
@RunWith(RobolectricTestRunner.class)
public class MiffyServiceTest {
    @Test
    public void theServersBucketReachesMiffyServiceAndUnassignedExperimentsKeepTheirDefault() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // Assigned before the providers start and the activity is built, so the first bucket fetch
        // already returns it.
        NewsServer.assignBucket(Miffy.COMMENT_TREND_MODULE.getExperimentId(), "app09t2");
        StartApp.startProviders();
        OnceTimeChecker.markDone(RuntimeEnvironment.getApplication(), "show_tutorial_notification");
        Robolectric.buildActivity(NavigationActivity.class).setup();
        // A new instance is created separately from the activity, so the assertions below see
        // state that instances share, not a private copy.
        MiffyExperiment service = new MiffyServiceImpl();
        // Polls for up to 50 rounds of about 100 ms, stopping as soon as getTestId() is non-empty.
        for (int i = 0; i < 50 && service.getTestId().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(App09Bucket.App09Test2Bucket.INSTANCE, service.getBucket(Miffy.COMMENT_TREND_MODULE));
        assertEquals("app09t2", service.getAdType());
        // Only the comment-trend experiment was assigned, so the suggested-article experiment
        // stays on App08DefaultBucket.
        assertEquals(App08Bucket.App08DefaultBucket.INSTANCE, service.getBucket(Miffy.COMMENT_SUGGESTED_ARTICLE));
    }
}
