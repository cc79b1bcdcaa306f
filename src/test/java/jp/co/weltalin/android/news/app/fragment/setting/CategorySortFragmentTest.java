/*
 * Turns a category off on the sort screen and compares the main screen's visible texts before and
 * after. homeTabs builds a new NavigationActivity each time and collects every visible, non-empty
 * TextView text under its decor view. The check therefore rests on which category names are drawn,
 * not on a particular tab widget. The sort screen is taken through pause, stop and destroy before
 * the second read, so anything it does on leaving has run. setUp marks the tutorial done so
 * NavigationActivity can be built directly.
 */
package jp.co.weltalin.android.news.app.fragment.setting;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.libs.category.data.CategoryData;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A category turned off on the category sort screen leaves the home tabs; the others keep their order.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySortFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with its whole subtree. A
     * TextView with text adds it, and a ViewGroup recurses into its children in index order, so
     * the list is in tree order, which the final order assertion relies on.
     */
    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
    }

    private List<String> homeTabs() {
        // A fresh activity per call, so the second read reflects the saved categories rather than
        // an already laid-out screen.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        texts(main.getWindow().getDecorView(), shown);
        return shown;
    }

    @Test
    public void aCategoryTurnedOffLeavesTheHomeTabs() {
        List<String> before = homeTabs();
        assertTrue(before.toString(), before.contains("IT"));

        ActivityController<GeneralActivity> sort = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, CategorySortFragment.class).getIntent2()).setup();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) SettingMenuFragmentTest.hosted(sort.get()).getView();
        // Adapter position of the IT category. It stays -1 if none is found, which fails the next
        // assertion; if several match, the last one wins.
        int it = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CategoryData && "IT".equals(((CategoryData) item).getName())) it = i;
        }
        // Adapter positions include list headers, so a real category row is at or after the header
        // count. The same position goes to getView and performItemClick.
        assertTrue(it >= list.getHeaderViewsCount());
        // The row view comes from the adapter, so the click has a view even if that row was never
        // laid out as a child of the list.
        View row = list.getAdapter().getView(it, null, list);
        list.performItemClick(row, it, it);
        // Leaving the screen runs its pause, stop and destroy work before the main screen is
        // rebuilt.
        sort.pause().stop().destroy();

        List<String> after = homeTabs();
        assertFalse(after.toString(), after.contains("IT"));
        // The remaining categories keep their relative order: the first name still comes before
        // the second in tree order.
        assertTrue(after.toString(), after.indexOf("科学") < after.indexOf("地域"));
    }
}
