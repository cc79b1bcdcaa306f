package jp.co.weltalin.android.news.v2.app.disaster.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.read.model.ReadDisaster;
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity;
import jp.co.weltalin.android.news.v2.app.disaster.DisasterDetailViewModel;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The disaster list from the settings menu, its detail with trend keywords, and the read mark. */
@RunWith(RobolectricTestRunner.class)
public class DisasterListFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void openedEventShowsItsDetailAndIsMarkedRead() throws Exception {
        Intent intent = new GeneralActivity.Builder(app, DisasterListFragment.class).getIntent2();
        ActivityController<GeneralActivity> list = Robolectric.buildActivity(GeneralActivity.class, intent).setup();
        settle();
        TextView title = find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4");
        assertNotNull(title);
        assertFalse(ReadDisaster.isRead(app, 101));
        int unread = title.getCurrentTextColor();

        click(title);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DisasterDetailActivity.class.getName(), next.getComponent().getClassName());
        AppCompatActivity detail = Robolectric.buildActivity(DisasterDetailActivity.class, next).setup().get();
        settle();
        assertEquals(app.getString(R.string.official_label_emg1), String.valueOf(detail.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());
        WebView body = first(detail.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("No tsunami is expected"));
        assertTrue(ReadDisaster.isRead(app, 101));

        // once the text page has loaded, the trend keywords follow it and lead to the cross search
        Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag("disaster_detail");
        new ViewModelProvider(fragment).get(DisasterDetailViewModel.class).updateItems();
        settle();
        TextView keyword = find(fragment.getView(), app.getString(R.string.official_trend_emg1));
        click(keyword);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossSearchActivity.class.getName(), search.getComponent().getClassName());

        list.pause().resume();
        settle();
        title = find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4");
        assertEquals(ContextCompat.getColor(app, 2131100559), title.getCurrentTextColor());
        assertTrue(unread != title.getCurrentTextColor());
    }

    static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) { v.performClick(); return; }
        }
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
