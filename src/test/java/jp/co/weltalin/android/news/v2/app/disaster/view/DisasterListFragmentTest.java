/*
 * Exercises the disaster feature through real activities under Robolectric: the settings menu
 * leads to the disaster list, the list to one event's detail, and back to the list.
 * RenderedWebView replaces Robolectric's WebView shadow so that a loaded page reports a content
 * height and gets a redraw, which the detail screen needs before it shows trend keywords. The open
 * helper repeats the system's lifecycle order when one screen starts another, and Screens.until
 * waits for data that arrives asynchronously from the server. setUp starts the server and the
 * providers before any activity is built.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.Screens;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.activity.DisasterDetailActivity;
import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.fragment.DisasterDetailFragment;
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment;
import jp.co.weltalin.android.news.libs.read.model.ReadDisaster;
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The disaster list from the settings menu, its detail with trend keywords, and the read mark. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisasterListFragmentTest.RenderedWebView.class)
public class DisasterListFragmentTest {
    /** The browser engine's part, which Robolectric's WebView lacks: it draws a page it is given, which then has a height. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        /**
         * The real WebView this shadow belongs to, so the redraw can be posted on the actual view.
         */
        @RealObject
        private WebView web;

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The super call keeps Robolectric's record of the last load, which getContentHeight
            // and the assertions read. Posting invalidate then queues a draw pass on the main
            // looper, as after a real page load.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            web.post(web::invalidate);
        }

        @Implementation
        protected int getContentHeight() {
            // Reports 1 once any data has been loaded and 0 before, so code checking for a nonzero
            // height sees the page as drawn right after the first load.
            return getLastLoadDataWithBaseURL() != null ? 1 : 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void openedEventShowsItsDetailAndIsMarkedRead() throws Exception {
        // The settings menu is the entry point. Clicking its disaster row, found by its label,
        // only queues a start intent, which open turns into the list screen.
        ActivityController<GeneralActivity> menu = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2()).setup();
        Screens.clickable(Screens.find(menu.get().getWindow().getDecorView(), app.getString(R.string.menu_disaster))).performClick();
        ActivityController<GeneralActivity> list = open(menu, GeneralActivity.class);
        Screens.until(() -> Screens.find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4") != null);
        TextView title = (TextView) Screens.find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4");
        assertNotNull(title);
        // Event 101 must start unread, so that opening this title is the only thing that can make
        // it read.
        assertFalse(ReadDisaster.isRead(app, 101));
        // The unread colour is captured here so the final checks can show a change, not just
        // compare against a fixed value.
        int unread = title.getCurrentTextColor();

        Screens.clickable(title).performClick();
        ActivityController<DisasterDetailActivity> detail = open(list, DisasterDetailActivity.class);
        View page = Screens.fragment(detail.get().getSupportFragmentManager(), DisasterDetailFragment.class).getView();
        // The detail body arrives through loadDataWithBaseURL. Waiting until the shadow has
        // recorded that load makes the page data available to inspect.
        Screens.until(() -> Screens.find(page, WebView.class) != null && shadowOf(Screens.find(page, WebView.class)).getLastLoadDataWithBaseURL() != null);
        AppCompatActivity shown = detail.get();
        assertEquals(app.getString(R.string.official_label_emg1), String.valueOf(shown.getSupportActionBar().getTitle()));
        WebView body = Screens.find(page, WebView.class);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("No tsunami is expected"));
        // Opening the detail is what marks event 101 read, before the return to the list.
        assertTrue(ReadDisaster.isRead(app, 101));
        // once the text page has been drawn, the trend keywords follow it and lead to the cross search
        Screens.until(() -> Screens.find(page, app.getString(R.string.official_trend_emg1)) != null);
        View keyword = Screens.find(page, app.getString(R.string.official_trend_emg1));
        assertNotNull(keyword);
        assertEquals(View.GONE, shown.findViewById(R.id.progress_bar).getVisibility());
        Screens.clickable(keyword).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossSearchActivity.class.getName(), search.getComponent().getClassName());

        // back on the list, which the system restarts and resumes: the event shows as read
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        detail.pause();
        list.restart().resume();
        detail.stop().destroy();
        // The list may refresh after resuming, so the test polls until the title's colour leaves
        // the unread colour.
        Screens.until(() -> ((TextView) Screens.find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4")).getCurrentTextColor() != unread);
        title = (TextView) Screens.find(list.get().getWindow().getDecorView(), "Earthquake, intensity 4");
        assertEquals(ContextCompat.getColor(app, 2131100559), title.getCurrentTextColor());
        assertNotEquals(unread, title.getCurrentTextColor());
    }

    @Test
    public void aRainEventShowsTheHeavyRainIcon() throws Exception {
        ActivityController<GeneralActivity> menu = Robolectric.buildActivity(GeneralActivity.class,
                new GeneralActivity.Builder(app, SettingMenuFragment.class).getIntent2()).setup();
        Screens.clickable(Screens.find(menu.get().getWindow().getDecorView(), app.getString(R.string.menu_disaster))).performClick();
        ActivityController<GeneralActivity> list = open(menu, GeneralActivity.class);
        Screens.until(() -> Screens.find(list.get().getWindow().getDecorView(), "Heavy rain warning") != null);
        // The title's grandparent is taken as the row, so the icon is looked up inside that row
        // and not across the whole list.
        View row = (View) Screens.find(list.get().getWindow().getDecorView(), "Heavy rain warning").getParent().getParent();
        ImageView icon = row.findViewById(R.id.image_view3);
        // getCreatedFromResId gives the drawable resource the icon was created from, which
        // identifies the rain icon.
        assertEquals(R.drawable.ic_disaster_heavyrain, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Opens the screen that the one below started, as the system does: the one below pauses, then stops. */
    private <T extends android.app.Activity> ActivityController<T> open(ActivityController<?> below, Class<T> type) {
        // Takes the intent that the lower screen started off the queue. The class check fails at
        // once if a different screen was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The lower screen pauses before the new one is set up and stops after it, matching the
        // platform order when one activity covers another.
        below.pause();
        ActivityController<T> opened = Robolectric.buildActivity(type, next).setup();
        below.stop();
        return opened;
    }
}
