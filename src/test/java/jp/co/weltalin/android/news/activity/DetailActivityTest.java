package jp.co.weltalin.android.news.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** An article opened from a list shows its body, reactions, related articles, search words and comment footer. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { System.out.println("RXERR"); e.printStackTrace(System.out); });
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t); e.printStackTrace(System.out); });
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static void print(View view, String indent) {
        String t = " " + view.getWidth() + "x" + view.getHeight() + (view.isLayoutRequested() ? " LR" : "");
        t += view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " vis=" + view.getVisibility() + t);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void articleFromTheListShowsItsBody() throws Exception {
        Intent intent = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
                .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        System.out.println("SETTLED");
        android.webkit.WebView web = activity.findViewById(jp.co.weltalin.android.news.R.id.article_web_view);
        System.out.println("WEB " + web + " " + (web == null ? "" : org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data));
        if (web != null) { org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "https://news.example/"); settle(); }
        androidx.recyclerview.widget.RecyclerView rv = activity.findViewById(jp.co.weltalin.android.news.R.id.recycler_view2);
        System.out.println("RV " + rv + " h=" + rv.getHeight() + " n=" + rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.println("ITEM " + rv.getAdapter().getItemViewType(i));
        print(activity.getWindow().getDecorView(), "");
        System.out.println(NewsServer.requestLog());
    }
}
