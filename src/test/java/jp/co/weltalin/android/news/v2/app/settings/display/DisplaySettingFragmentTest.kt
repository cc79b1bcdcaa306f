/*
 * Opens the Compose display settings inside the general activity and drives it through its
 * semantics tree: a tap invokes a node's OnClick action instead of touching a view. The test
 * checks that the tab-editing row starts the category sort screen. It then picks the third entry
 * of the font size dialog and looks for the large label on screen. Last, it opens an article and
 * looks for a request carrying font_size=large in the server's log.
 */
package jp.co.weltalin.android.news.v2.app.settings.display

import android.app.Application
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.StartApp
import jp.co.weltalin.android.news.activity.DetailActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.setting.CategorySortFragment
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The Compose display settings: "edit tabs" opens the category sort; a font size chosen there is the size the article asks for. */
@RunWith(RobolectricTestRunner::class)
class DisplaySettingFragmentTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        System.setProperty("news.api.baseUrl", NewsServer.start())
        StartApp.startProviders()
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        NewsServer.reset()
    }

    private fun settle() {
        // Twenty rounds of advancing the main looper by 50 ms and sleeping 50 ms, about one second
        // in all, give both posted UI work and work on other threads time to finish.
        repeat(20) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /**
     * Flattens the tree depth first, each parent before its children, so every node can be
     * searched with one list.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The screen's merged semantics rows, as the Compose tree reports them to accessibility. */
    private fun rows(screen: GeneralActivity): List<SemanticsNode> {
        // The hosted fragment's view must be a ViewGroup whose first child is the Compose root.
        // Any other layout makes these casts throw.
        val compose = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as ViewGroup
        return nodes((compose.getChildAt(0) as RootForTest).semanticsOwner.rootSemanticsNode)
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text }

    private fun tap(screen: GeneralActivity, text: String) {
        // The first node that holds the text and also has an OnClick action is used, so a label on
        // a non-clickable node is passed over. If no node matches, first throws.
        rows(screen).first { text in texts(it) && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun tabsOpenTheSortAndTheChosenFontSizeReachesTheArticle() {
        val screen = Robolectric.buildActivity(GeneralActivity::class.java,
            GeneralActivity.Builder(app, DisplaySettingFragment::class.java).intent2).setup().get()
        settle()
        tap(screen, app.getString(R.string.display_setting_tab_setting_button))
        assertEquals(CategorySortFragment::class.java.name,
            shadowOf(app).nextStartedActivity.getStringExtra("general_fragment_name"))

        tap(screen, app.getString(R.string.display_setting_font_size_button))
        val items = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 2 of the dialog list is clicked, and the check below expects the large label,
        // so that position is the large size here.
        items.performItemClick(items.getChildAt(2), 2, 2L)
        settle()
        assertTrue(rows(screen).any { app.getString(R.string.font_size_large) in texts(it) })

        val article = DetailBuilder.create(app).setContentId("c1001").setTitle("City library extends weekend opening hours")
            .setReferrer("list").setUrl("https://news.example/articles/a1001", null).buildIntent()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, article).setup().get()
        settle()
        val web = detail.findViewById<WebView>(R.id.article_web_view)
        // No page loads in the test, so onPageFinished is called by hand. The request carrying the
        // font size is expected only after it.
        web.webViewClient.onPageFinished(web, "https://news.example/")
        settle()
        // Any logged request that contains both deepLink and font_size=large passes, and the whole
        // log is the failure message.
        assertTrue(NewsServer.requestLog().toString(),
            NewsServer.requestLog().any { it.contains("deepLink") && it.contains("font_size=large") })
    }
}
