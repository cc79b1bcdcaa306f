/*
 * Logs the flash list. Spot items go to spotLogger, and article items go to an ArticleListTracker
 * whose flag is true when ListSettings' listMode is 1. Taps are routed by item type, and flush
 * logs only the newest page. restart builds a new YjTrendLogger, gives it to both loggers and
 * resends every spot and page. sendPageView reports through both pvSender and pageViewService.
 */
package app.top.list

import analytics.AppTask
import analytics.YjTrendLogger
import app.context.ContextUtils
import app.rennozo.ArticleListTracker
import app.spot.SpotLogger
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem

class FlashLogger(
    private val spotLogger: SpotLogger = SpotLogger("fla"),
    private val timeLineListLogger: ArticleListTracker =
        ArticleListTracker("fla", ListSettings(ContextUtils.getAppContext()).listMode == 1),
    private val pvSender: AppTask = AppTask.AppUtilTask("2080416261"),
    private val pageViewService: PageViewService = DefaultPageViewSender(),
) {

    private var sender = YjTrendLogger("2080416261")

    fun logList(list: List<Any>) {
        if (list.isEmpty()) return

        // The type of the first element picks the destination for the whole list. Lists that start
        // with any other type are dropped.
        when (list[0]) {
            is SpotItem -> {
                val spots = (list as List<SpotItem>)
                    .map {
                        it.ultData
                    }
                spotLogger.setSpots(spots)
            }
            is ListViewItemData -> timeLineListLogger.addPage(list as List<ListViewItemData>)
        }
    }

    fun logItem(item: Any) {
        when (item) {
            is ListViewItemData -> timeLineListLogger.logArticle(item)
            is SpotItem -> spotLogger.sendSpotClick(item.index)
        }
    }

    fun logEvent(eventName: String, map: HashMap<String, String>) {
        spotLogger.sendEvent(eventName, map)
    }

    fun flush() {
        timeLineListLogger.logLastPage()
    }

    fun sendPageView() {
        pvSender.execute()
        pageViewService.send(
            PageView(ScreenName.LIST_FLASH, "2080416261")
        )
    }

    fun restart() {
        sender = YjTrendLogger("2080416261")
        spotLogger.setSender(sender)
        spotLogger.sendSpotList()

        timeLineListLogger.setSender(sender)
        timeLineListLogger.logAllPages()
    }
}
