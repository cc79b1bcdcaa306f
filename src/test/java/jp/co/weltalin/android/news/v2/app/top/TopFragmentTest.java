package jp.co.weltalin.android.news.v2.app.top;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TopFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do { ShadowLooper.idleMainLooper(); Thread.sleep(50); } while (System.currentTimeMillis() < end);
    }

    static TopFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TopFragment) return (TopFragment) f;
            TopFragment t = find(f.getChildFragmentManager());
            if (t != null) return t;
        }
        return null;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(indent + ((TextView) view).getText());
        else if (!(view instanceof ViewGroup)) return;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + " ");
    }

    @Test
    public void diag() throws Exception {
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle(4000);
        System.out.println("LOG " + NewsServer.requestLog());
        TopFragment top = find(main.getSupportFragmentManager());
        System.out.println("TOP " + top);
        RecyclerView rv = (RecyclerView) top.getScrollView();
        System.out.println("RV vis=" + rv.getVisibility() + " items=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount());
        print(top.getView(), "");
    }
}
