package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.StartApp
import jp.co.weltalin.android.news.v2.app.actionprogram.UserLevelBannerViewItem
import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek
import jp.co.weltalin.android.news.libs.review.model.ReviewUtilExt
import jp.co.weltalin.android.news.v2.domain.ReadingHistory
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The history tab's view model: the level it computes, the review prompt's rule. */
@RunWith(RobolectricTestRunner::class)
class MyViewModelTest {

    @Before
    fun setUp() {
        System.setProperty("news.api.baseUrl", NewsServer.start())
        StartApp.startProviders()
        settle(1000) // the application's start-up clean-up of old achievements runs first
    }

    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    /** What Home does on start: the utility data (weather, campaign...) from the server. */
    private fun fetchUtility() {
        UtilityClient(ContextUtils.getAppContext(), null).requestData(true)
        settle(500)
    }

    @After
    fun tearDown() {
        NewsServer.reset()
    }

    /** What the detail screen records for a read article. */
    private fun read(vararg ids: String) {
        ids.forEach { id ->
            ReadingHistoryServiceImpl().add(
                ReadingHistory(id, "c" + id.drop(1), "domestic", "news", id, System.currentTimeMillis())
            ).blockingAwait()
            settle(100)
        }
        settle(300)
    }

    @Test
    fun readingAndReactingOnTwoDaysOfAWeekRaisesTheLevelAndAnIdleWeekLowersIt() {
        val today = Date()
        val save = ActionProgramSaveServiceImpl()
        // last week: an article read and a reaction sent on two of its days (the weekly goals of level 1)
        runBlocking {
            listOf(1, 2).forEach { day ->
                val date = today.startOfWeek(-1).startOfDay(addDay = day)
                save.saveReadAchieved(date, "news_a100${day}_c100$day")
                save.saveArticleReactionAchieved(date, false)
            }
        }
        val viewModel = MyViewModel()
        viewModel.load(false, today)
        settle()
        assertEquals(UserLevel.Level2, viewModel.getLastLevel())
        val banner = viewModel.getHistoryItems().value!!.filterIsInstance<UserLevelBannerViewItem>().single()
        assertEquals(R.drawable.level_2_icon, banner.getIconRes())

        // the week after next: nothing done the week before, level 2 drops back
        viewModel.load(false, today.startOfDay(addDay = 14))
        settle()
        assertEquals(UserLevel.Level1, viewModel.getLastLevel())
    }

    @Test
    fun theReviewPromptNeedsATappedHistoryRowAndTheReviewRule() {
        read("a1001", "a1002", "a1003", "a1004", "a1005")
        val viewModel = MyViewModel()
        viewModel.load(false)
        settle()
        val now = System.currentTimeMillis()
        val threeDaysAgo = now - 3 * 24 * 60 * 60 * 1000L
        // installed three days ago (what the update check records at the first launch)
        Preferences(ContextUtils.getAppContext(), "device").putLong(PreferenceKeys.AppLaunchKeys.firstLaunchTime, threeDaysAgo)
        assertFalse(viewModel.isReviewReady())
        viewModel.onItemAction(viewModel.getHistoryItems().value!!.first { it is HistoryItem })
        // with a row tapped, the review rule decides: not while the server's lottery campaign runs
        fetchUtility()
        assertFalse(viewModel.isReviewReady())
        NewsServer.setLotteryCampaign(false)
        fetchUtility()
        assertTrue(viewModel.isReviewReady())

        assertTrue(ReviewUtilExt.shouldShowReview(now, threeDaysAgo))
        assertFalse(ReviewUtilExt.shouldShowReview(now, now - 24 * 60 * 60 * 1000L))
        assertFalse(ReviewUtilExt.shouldShowReview(now, threeDaysAgo, notDisplayedUntilTime = now + 1))
        viewModel.deleteHistory()
        settle()
        // fewer than five read articles: no review
        assertFalse(ReviewUtilExt.shouldShowReview(now, threeDaysAgo))
    }
}
