/*
 * Records ranking page views, but only for a fixed set of category ids and only when the ranking
 * list has rows.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import analytics.AppTask
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class RankingPageViewTracker(
    private val pvSender: AppTask = AppTask.AppUtilTask("2080518503"),
    private val pageView: PageViewService = DefaultPageViewSender()
) {
    /**
     * Only exact, lowercase matches count; any other id is skipped.
     */
    private fun isTrackableCategory(category: String) =
            category == "computer" ||
            category == "domestic" ||
            category == "world" ||
            category == "top" ||
            category == "economy" ||
            category == "sports" ||
            category == "entertainment" ||
            category == "local"

    fun trackRankingView(articleList: List<RankingItem>, categoryId: String) {
        if (articleList.isEmpty() || !isTrackableCategory(categoryId)) return

        // Each qualifying call fires both senders: first the app task, then a PageView for the
        // ranking list screen.
        pvSender.execute()

        pageView.send(PageView(ScreenName.LIST_RANKING, "2080518503", "", ""))
    }
}
