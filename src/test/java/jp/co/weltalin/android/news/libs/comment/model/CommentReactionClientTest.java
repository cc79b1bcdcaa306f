/*
 * Sends the same empathy vote three times to the local news server and checks how each HTTP
 * outcome reaches the callback. The first vote gets 204, the repeat gets 409 and still reaches
 * onSuccess, and a forced 503 reaches onError. The cached reaction id is removed before each
 * round, so each vote is sent as if from a device whose cache does not hold it.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import api.ResultCallback;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A comment vote the server already holds (409) counts as done, as the comment rows' votes rely on. */
@RunWith(RobolectricTestRunner.class)
public class CommentReactionClientTest {

    @After
    public void tearDown() {
        // Resets the shared server after the test, so its votes and queued failures do not carry
        // into later tests in this process.
        NewsServer.reset();
    }

    @Test
    public void aVoteAnswered409CountsAsDoneAndOtherFailuresAsErrors() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override public void onSuccess(Integer code) { results.add("done " + code); }
            @Override public void onError(int code) { results.add("error " + code); }
        };
        // Round 0 expects "done 204", round 1 "done 409" and round 2 "error 503", in the order of
        // the list asserted below.
        for (int i = 0; i < 3; i++) {
            // the same vote again from a device whose cache does not hold it: the server answers 409
            CommentReactionCache.removeReactionId(app, "cm3002");
            // Only the third round is made to fail, and only for one request.
            if (i == 2) NewsServer.failNextRequests(1, 503);
            new CommentReactionClient.Builder(app).setCallback(callback).build()
                    .updateReaction("c1001", "cm3002", CommentReaction.State.EMPATHY);
            // Waits until this round adds its entry (results.size() becomes i + 1), or for 20
            // tries of about 50 ms. Each try idles the main looper so callbacks posted to it can
            // run.
            for (int t = 0; t < 20 && results.size() <= i; t++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        assertEquals(List.of("done 204", "done 409", "error 503"), results);
        // Checks the server's own count as well as the callbacks, so a repeated or failed vote
        // that still changed the count would be caught.
        assertEquals(3, NewsServer.comment("cm3002").get("empathy").getAsInt());
    }
}
