/*
 * Coordinates logging for one prefecture list tab: a ListLogger for articles, a ProfileTabLogger
 * for the tab bar, a SpotLogger for spots, plus page-view reporting. The companion's create builds
 * all of them for the first or second prefecture tab, using that tab's area code, content type and
 * space id. Items are routed by type. restart makes a new YjTrendLogger for spaceId, binds it to
 * the three loggers and resends the spots, the tabs and every collected page.
 */
package app.top.list

import analytics.AppTask
import analytics.YjTrendLogger
import android.content.Context
import app.rennozo.ProfileTabLogger
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab
import app.spot.SpotLogger
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem

class PrefectureLogger(
    private val spaceId: String,
    private val screenName: ScreenName,
    private val listSender: ListLogger,
    private val tabSender: ProfileTabLogger,
    private val spotLogger: SpotLogger,
    private val pvSender: AppTask,
    private val pageViewService: PageViewService = DefaultPageViewSender(),
) {
    companion object {
        /**
         * The when covers both PrefectureTab cases, and the two branches differ only in screen
         * name, content type and space id. Each branch passes one space id to ListLogger,
         * AppUtilTask and PrefectureLogger, so every report from a tab uses the same id.
         */
        fun create(
            context: Context,
            tab: PrefectureTab,
            listSettings: Int = ListSettings(context).listMode
        ): PrefectureLogger {
            val areaCode = tab.areaCode
            return when (tab) {
                PrefectureTab.FirstPrefectureTab -> {
                    val name = ScreenName.LIST_PREFECTURE_FIRST
                    val listSender = ListLogger(listSettings, "pref1", "2080327439").apply {
                        // Assigning through the setter turns an empty area code into "00000".
                        this.areaCode = areaCode
                    }
                    val tabSender = ProfileTabLogger("pref1").apply {
                        setTabKey(areaCode)
                    }
                    val spotLogger = SpotLogger("pref1").apply {
                        setAreaCode(areaCode)
                    }
                    val pvSender = AppTask.AppUtilTask("2080327439")
                    PrefectureLogger("2080327439", name, listSender, tabSender, spotLogger, pvSender)
                }
                PrefectureTab.SecondPrefectureTab -> {
                    val name = ScreenName.LIST_PREFECTURE_SECOND
                    val listSender = ListLogger(listSettings, "pref2", "2080434092").apply {
                        this.areaCode = areaCode
                    }
                    val tabSender = ProfileTabLogger("pref2").apply {
                        setTabKey(areaCode)
                    }
                    val spotLogger = SpotLogger("pref2").apply {
                        setAreaCode(areaCode)
                    }
                    val pvSender = AppTask.AppUtilTask("2080434092")
                    PrefectureLogger("2080434092", name, listSender, tabSender, spotLogger, pvSender)
                }
            }
        }
    }

    private var sender = YjTrendLogger(spaceId)

    fun logList(list: List<Any>) {
        if (list.isEmpty()) return

        // The first element decides where the whole list goes. A ListViewItemData list becomes one
        // more page for logAllPages and logLastPage, and lists of other types are dropped.
        when (list[0]) {
            is SpotItem -> {
                val spots = (list as List<SpotItem>)
                    .map {
                        it.ultData
                    }
                spotLogger.setSpots(spots)
            }
            is ListViewItemData -> listSender.addPage(list as List<ListViewItemData>)
        }
    }

    fun logItem(item: Any) {
        // Article clicks need a bound sender and at least one page, because ListLogger picks its
        // sender by comparing the position with the size of the first page.
        when (item) {
            is ListViewItemData -> listSender.logItem(item)
            is SpotItem -> spotLogger.sendSpotClick(item.index)
        }
    }

    fun logLocationChange() {
        listSender.logLocationChange()
    }

    fun selectTab(position: Int) {
        tabSender.logTab(position)
    }

    /**
     * Sends only the newest page, with its numbering offset by the items on all earlier pages.
     */
    fun logLastPage() {
        listSender.logLastPage()
    }

    fun logEvent(eventName: String, map: HashMap<String, String>) {
        spotLogger.sendEvent(eventName, map)
    }

    fun sendPageView() {
        pvSender.execute()
        pageViewService.send(
            PageView(screenName, spaceId)
        )
    }

    fun restart() {
        sender = YjTrendLogger(spaceId)
        spotLogger.setSender(sender)
        spotLogger.sendSpotList()

        tabSender.setTracker(sender)
        tabSender.logTabs()

        // bindSender also creates a new second sender, so after each restart the pages after the
        // first go out through a separate logger.
        listSender.bindSender(sender)
        listSender.logAllPages()
    }
}
