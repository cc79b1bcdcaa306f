/*
 * Sends one page view to three trackers in a fixed order: the page-view sender with optional
 * ss_join_id parameters, then the event logger as a screen view and as a custom event, then the
 * visit reporter's post. A null page view or ScreenName.UNDEFINED stops before any call. Each
 * dependency has a default implementation.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.AnalyticsLoggerImpl
import jp.co.weltalin.android.news.v2.repository.PageViewSenderImpl
import app.visit.PageViewCounter
import app.visit.VisitReporter

class DefaultPageViewSender constructor(
    private val pageViewRepository: PageViewSender = PageViewSenderImpl(),
    private val yahooAnalyticsRepository: EventLogger = AnalyticsLoggerImpl(),
    private val adjustPvEventTrackingService: VisitReporter = PageViewCounter()
) : PageViewService {
    override fun send(
        pageView: PageView?
    ) {
        if (pageView == null) {
            return
        }

        if (pageView.screenName == ScreenName.UNDEFINED) {
            // 未定義のエラーです コードを確認してください
            return
        }

        // Both ss_join_id keys are added only when ssJoinIdType is non-null and non-empty;
        // ssJoinId itself is not checked.
        val ssJoinIds =
            if (pageView.ssJoinIdType.isNullOrEmpty()) emptyMap()
            else mapOf(
                "ss_join_id" to pageView.ssJoinId,
                "ss_join_id_type" to pageView.ssJoinIdType
            )

        pageViewRepository.send(
            pageView = pageView,
            addParams = ssJoinIds
        )

        // The same empty parameter map is shared by both analytics calls
        val params = HashMap<Int, String>()

        yahooAnalyticsRepository.sendScreenView(
            screenName = pageView.screenName.value,
            params
        )

        yahooAnalyticsRepository.sendCustomEventLog(
            screenName = pageView.screenName.value,
            params
        )

        // Runs last and is given no page data.
        adjustPvEventTrackingService.post()
    }
}
