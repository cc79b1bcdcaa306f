/*
 * Tests the feature list screen reached from its deep link. UrlRouter turns the URI into the start
 * intent, the screen loads features from the local news server, and the rows are drawn with
 * Compose. Because the rows are Compose content, a tap goes through the semantics tree:
 * clickNodeAt takes the window position of the view whose text matches and invokes the click
 * action of the smallest clickable node covering it. settle pumps the main looper for about three
 * seconds so the server's response lands. A second test checks that changing the list mode and
 * returning does not duplicate an article in the view model's state.
 */
package jp.co.weltalin.android.news.v2.app.feature.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.StartApp;
import jp.co.weltalin.android.news.libs.settings.model.ListSettings;
import jp.co.weltalin.android.news.v2.app.feature.ArticleMeta;
import jp.co.weltalin.android.news.v2.app.feature.FeatureListItem;
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel;
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModelImpl;
import jp.co.weltalin.android.news.libs.tools.UrlRouter;

import kotlin.jvm.functions.Function0;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feature list, opened by its deep link, shows the features from the stand-in server and opens one on tap. */
@RunWith(RobolectricTestRunner.class)
public class FeatureListActivityTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.api.baseUrl", NewsServer.start());
        // The server is reset after it starts and before the providers start, so the app's first
        // requests meet its reset state.
        NewsServer.reset();
        StartApp.startProviders();
    }

    @Test
    public void theDeepLinkOpensTheFeatureListWhoseArticleOpensOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = UrlRouter.routeUri(app, Uri.parse("yjnews://fea/lst"));
        assertEquals(FeatureListActivity.class.getName(), intent.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(FeatureListActivity.class, intent).setup().get();
        settle();
        View root = screen.getWindow().getDecorView();
        List<String> texts = texts(root);
        // The request log shows that the list was fetched from the feature-list endpoint.
        assertTrue(NewsServer.requestLog().stream().anyMatch(r -> r.startsWith("GET /v1/feature/list")));
        assertTrue(texts.contains("City library extends weekend opening hours"));

        clickNodeAt(root, find(root, "City library extends weekend opening hours"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        // key_id carries the tapped article's id, which ties the detail intent to the title that
        // was tapped.
        assertEquals("a1001", detail.getStringExtra("key_id"));
    }

    @Test
    public void switchingToTextOnlyListsEachArticleOnceOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FeatureListActivity> controller =
                Robolectric.buildActivity(FeatureListActivity.class, UrlRouter.routeUri(app, Uri.parse("yjnews://fea/lst"))).setup();
        settle();
        // the user turns images off in the list settings and comes back to the feature list
        new ListSettings(app).setListMode(2);
        // Walks the screen through leaving and coming back, so its restart and resume code runs
        // against the changed setting.
        controller.pause().stop().restart().start().resume();
        settle();
        // A ViewModelProvider on the same activity returns that activity's existing view model, so
        // its state is what the screen shows.
        FeatureListViewModelImpl model = new ViewModelProvider(controller.get()).get(FeatureListViewModelImpl.class);
        int shown = 0;
        // The cast requires the state to have settled to Content; a loading or error state throws
        // ClassCastException here.
        for (FeatureListItem item : ((FeatureListViewModel.ViewState.Content) model.getState().getValue()).getItems()) {
            if (item instanceof ArticleMeta && ((ArticleMeta) item).getId().equals("a1001")) shown++;
        }
        // Exactly one: a reload that appended to the old items would count a1001 twice.
        assertEquals(1, shown);
    }

    /** Taps the Compose item under the given view (the semantics' click action of the smallest clickable node around it). */
    @SuppressWarnings("unchecked")
    private static void clickNodeAt(View root, View target) {
        // Window coordinates of the target's top-left corner. This point must lie inside the
        // chosen node's bounds, with left and top inclusive and right and bottom exclusive.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        SemanticsNode best = null;
        // The unmerged tree keeps each node's own click action and bounds, rather than folding
        // them into a parent.
        for (SemanticsNode n : nodes(((ViewRootForTest) composeRoot(root)).getSemanticsOwner().getUnmergedRootSemanticsNode())) {
            Rect r = n.getBoundsInWindow();
            if (SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null
                    && r.getLeft() <= at[0] && at[0] < r.getRight() && r.getTop() <= at[1] && at[1] < r.getBottom()) {
                // Of the clickable nodes that contain the point, the shortest one wins. An item
                // row is therefore chosen over a clickable container that spans the list.
                if (best == null || r.getHeight() < best.getBoundsInWindow().getHeight()) best = n;
            }
        }
        ((AccessibilityAction<Function0<Boolean>>) best.getConfig().get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
        // Runs the work the click posted, such as starting the detail activity, so the
        // next-started intent can be read.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order list of a node and all its descendants.
     */
    private static List<SemanticsNode> nodes(SemanticsNode n) {
        List<SemanticsNode> out = new ArrayList<>();
        out.add(n);
        for (SemanticsNode c : n.getChildren()) out.addAll(nodes(c));
        return out;
    }

    /**
     * First view in depth-first order that is a Compose root, or null if there is none.
     */
    private static View composeRoot(View v) {
        if (v instanceof ViewRootForTest) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = composeRoot(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * First TextView in depth-first order whose text equals the string exactly, or null if none
     * matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
