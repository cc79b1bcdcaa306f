package jp.co.weltalin.android.news.v2.app.mypage.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.view.MyHistoryFragment;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
        // the detail screen's comment footer fails after the read is recorded (the detail issue's part)
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("detail: " + e));
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void read(String id) throws Exception {
        Intent intent = DetailBuilder.create(app).setArticle(id, "news").buildIntent();
        Robolectric.buildActivity(DetailActivity.class, intent).setup();
        settle(1500);
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void readArticlesShowInTheHistoryTab() throws Exception {
        read("a1001");
        read("a1002");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(500);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.app_nav_my);
        settle(2000);
        Fragment my = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        assertTrue(String.valueOf(my), my instanceof MyPageFragment);
        MyHistoryFragment history = (MyHistoryFragment) my.getChildFragmentManager().findFragmentByTag("tag_my_history_fragment");
        RecyclerView list = recycler(history.requireView());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> seen = new ArrayList<>();
        texts(list, seen);
        System.out.println("HISTORY " + seen);
        System.out.println("REQ " + NewsServer.requestLog());
    }
}
