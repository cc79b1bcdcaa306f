/*
 * Records page views for a newspaper screen. setNewspaper derives the time slot, screen id and a
 * PageView from the newspaper type and keeps them as state, and sendPageView later runs the
 * analytics task and the page view service from that state. setNewspaper must run first: until it
 * does, screenId and timeSlot are empty and sendPageView sends nothing.
 */
package jp.co.weltalin.android.news.v2.app.newspaper

import analytics.AppTask
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.NewsPaper
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class NewspaperPageViewTracker(
    private val pageViewService: PageViewService = DefaultPageViewSender()
) {

    private var pageView: PageView? = null
    private var timeSlot: String = ""
    private var screenId: String = ""
    private var freshness: String = ""

    // Sends only when the list holds articles and a newspaper has been set
    fun sendPageView(
        list: List<Any>,
        pvSender: AppTask = AppTask.AppUtilTask(screenId)
    ) {
        // Only ArticleCell entries count, so a list that holds only other cell types is treated as
        // empty.
        val isEmpty = list.filterIsInstance<ArticleCell>()
            .isEmpty()
        if (!isEmpty && screenId.isNotEmpty() && timeSlot.isNotEmpty()) {
            // The default pvSender is built at call time, so it uses the screenId that
            // setNewspaper last stored.
            pvSender.execute()
            pageViewService.send(pageView)
        }
    }

    fun setNewspaper(newspaper: NewsPaper) {
        timeSlot = timeSlotOf(newspaper.type)
        screenId = screenIdFor(newspaper.type)
        freshness = if (newspaper.isToday) {
            "new"
        } else {
            "old"
        }
        // Built from the same type as screenId, so the PageView and the analytics task agree on
        // the screen id.
        pageView = PageView(
            ScreenName.fromNewspaperType(newspaper.type),
            screenIdFor(newspaper.type)
        )
    }

    companion object {
        /**
         * Unknown types map to "none". That string is not empty, so they still pass the send
         * check.
         */
        private fun timeSlotOf(newspaperType: String): String = when (newspaperType) {
            "newspaper_morning" -> "mor"
            "newspaper_noon" -> "noon"
            "newspaper_evening" -> "eve"
            else -> "none"
        }

        /**
         * Unknown types fall back to the morning id.
         */
        fun screenIdFor(newspaperType: String): String = when (newspaperType) {
            "newspaper_morning" -> "2080464300"
            "newspaper_noon" -> "2080464301"
            "newspaper_evening" -> "2080464302"
            else -> "2080464300"
        }
    }
}
