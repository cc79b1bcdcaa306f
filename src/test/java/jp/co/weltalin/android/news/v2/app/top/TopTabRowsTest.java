package jp.co.weltalin.android.news.v2.app.top;

import static jp.co.weltalin.android.news.Screens.clickable;
import static jp.co.weltalin.android.news.Screens.find;
import static jp.co.weltalin.android.news.Screens.fragment;
import static jp.co.weltalin.android.news.Screens.until;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentSuggestedArticleViewHolder;
import jp.co.weltalin.android.news.v2.app.top.viewholder.CommentTrendWordViewHolder;
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Top tab's spot row, its newspaper row and its comment rows of the A/B test buckets, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopTabRowsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        NewsServer.reset();
        StartApp.startProviders();
        app = RuntimeEnvironment.getApplication();
        OnceTimeChecker.markDone(app, "show_tutorial_notification");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theServersSpotShowsWithItsIcon() throws Exception {
        start();
        until(() -> find(top().getView(), "Winter festival guide") != null);
        View spot = clickable(find(top().getView(), "Winter festival guide"));
        View icon = spot.findViewById(R.id.spot_icon);
        assertTrue(icon.isShown());
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
    }

    @Test
    public void aTapOnTheEveningPaperOpensTheNewspaper() throws Exception {
        // the row names the paper of the local hour: 20 o'clock is the evening paper's
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(20 - utcHour, 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        start();
        until(() -> find(top().getView(), "Evening paper") != null);
        clickable(find(top().getView(), "Evening paper")).performClick();
        Intent paper = shadowOf(app).getNextStartedActivity();
        assertNotNull(paper);
        assertEquals(NewspaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("newspaper_evening", paper.getStringExtra("key_category"));
    }

    @Test
    public void theTopTabShowsTheCommentRowsOfTheTestBucket() throws Exception {
        NewsServer.assignBucket(Miffy.COMMENT_TREND_MODULE.getExperimentId(), "app09t2");
        start();
        until(() -> shown(CommentSuggestedArticleViewHolder.class) && shown(CommentTrendWordViewHolder.class));
        assertTrue(shown(CommentSuggestedArticleViewHolder.class));
        assertTrue(shown(CommentTrendWordViewHolder.class));
    }

    private void start() throws Exception {
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        until(() -> top() != null && find(top().getView(), "City library extends weekend opening hours") != null);
    }

    private TopFragment top() {
        return fragment(main.getSupportFragmentManager(), TopFragment.class);
    }

    /** Whether the Top list shows a row of the holder type, drawn with a height. */
    private boolean shown(Class<? extends RecyclerView.ViewHolder> type) {
        RecyclerView list = (RecyclerView) top().getScrollView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (type.isInstance(list.getChildViewHolder(row)) && row.getHeight() > 0) return true;
        }
        return false;
    }
}
