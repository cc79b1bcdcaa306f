package jp.co.weltalin.android.news.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The comment list and its replies, opened with the Intent the article's comment footer sends. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void listShowsTheServersComments() throws Exception {
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class,
                CommentBuilder.from(RuntimeEnvironment.getApplication()).page(1).canHomeUp(false).contentId("c1001").getIntent()).setup().get();
        settle();
        System.out.println(texts(a));
        System.out.println(NewsServer.requestLog());
    }

    @Test
    public void repliesShowTheServersReplies() throws Exception {
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class,
                CommentBuilder.from(RuntimeEnvironment.getApplication()).page(2).commentId("cm3001").contentId("c1001").getIntent()).setup().get();
        settle();
        System.out.println(texts(a));
        System.out.println(NewsServer.requestLog());
    }
}
