/*
 * Routes byline list and tap events to one of three trackers by item type: spot items go to
 * spotLogger, Wide items to the editorial tracker and other items to the feed tracker. logList and
 * logItem only record data or log a tap. restart creates a new YjTrendLogger, gives it to all
 * three trackers and has each one resend what it has collected. sendPageView reports the page view
 * through both pvSender and pageViewService.
 */
package app.top.list

import analytics.AppTask
import analytics.YjTrendLogger
import app.context.ContextUtils
import app.rennozo.NewsListLogger
import app.rennozo.PickListLogger
import app.spot.SpotLogger
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.v2.app.top.BylineListItem
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem

class BylineLogger(
    private val spotLogger: SpotLogger = SpotLogger("byl"),
    private val pvSender: AppTask = AppTask.AppUtilTask("2080475833"),
    private val pageViewService: PageViewService = DefaultPageViewSender(),
    private val bylineEditorialListSensor: PickListLogger = PickListLogger(ContextUtils.getAppContext(), "byl"),
    private val bylineFeedListSensor: NewsListLogger =
        NewsListLogger(ContextUtils.getAppContext(), "byl", "2080475833"),
) {

    private var sender = YjTrendLogger("2080475833")

    fun logList(list: List<Any>) {
        // The first element decides which tracker gets the whole list, so each list is expected to
        // hold one kind of item. An empty list is ignored.
        if (list.isEmpty()) return

        when (list[0]) {
            is SpotItem -> {
                // Only each spot's ultData reaches the spot logger.
                val spots = (list as List<SpotItem>)
                    .map {
                        it.ultData
                    }
                spotLogger.setSpots(spots)
            }
            is BylineListItem.Wide -> bylineEditorialListSensor.addSection(list as List<ListViewItemData>)
            else -> bylineFeedListSensor.addSection(list as List<ListViewItemData>)
        }
    }

    fun logItem(item: Any) {
        // Items of any other type are ignored and nothing is logged.
        when (item) {
            is SpotItem -> {
                spotLogger.sendSpotClick(item.index)
            }
            is BylineListItem.Wide -> {
                bylineEditorialListSensor.logItemTap(item as ListViewItemData)
            }
            is BylineListItem.Normal, is BylineListItem.NoImage -> {
                bylineFeedListSensor.logItemTap(item as ListViewItemData)
            }
        }
    }

    fun flushFeed() {
        // Only the feed tracker's newest section is logged here. Editorial and spot data are sent
        // out only by restart.
        bylineFeedListSensor.logLastSection()
    }

    fun logEvent(eventName: String, map: HashMap<String, String>) {
        spotLogger.sendEvent(eventName, map)
    }

    fun sendPageView() {
        pvSender.execute()
        pageViewService.send(
            PageView(ScreenName.LIST_BYLINE, "2080475833")
        )
    }

    /**
     * All three trackers share this one new sender, so their resent logs all go out through it.
     */
    fun restart() {
        sender = YjTrendLogger("2080475833")

        spotLogger.setSender(sender)
        spotLogger.sendSpotList()

        bylineEditorialListSensor.setTracker(sender)
        bylineEditorialListSensor.logAll()

        bylineFeedListSensor.setTracker(sender)
        bylineFeedListSensor.logAll()
    }
}
