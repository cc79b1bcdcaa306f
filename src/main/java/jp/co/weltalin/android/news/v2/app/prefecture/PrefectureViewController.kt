/*
 * Routes list updates, user events, page views and area codes for one prefecture tab to a set of
 * optional loggers chosen per tab by the factory methods. A null sender turns its related calls
 * into no-ops, so each tab reports only through the loggers it was built with. attachSenders gives
 * all of them one shared tracker and sends their impression logs at once. Setting the area code
 * beforehand lets those first views carry it.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import analytics.AppTask
import analytics.YjTrendLogger
import android.text.TextUtils
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem
import app.rennozo.ProfileTabLogger
import app.spot.SpotLogger

class PrefectureViewController(
    private val spaceId: String,
    private val screenName: ScreenName,
    private var timelineSender: TimelineLogSender?,
    private val noSettingAreaSender: NoAreaLogSender?,
    private val noLoginSender: PrefectureTracker?,
    private val tabSender: ProfileTabLogger?,
    private val spotLogger: SpotLogger,
    private val pvSender: AppTask,
    private val pageViewService: PageViewService = DefaultPageViewSender()
) {
    companion object {
        /**
         * The first tab gets the timeline and no-area senders but no login or tab logger;
         * listSettings picks the timeline layout name.
         */
        fun createFirstTab(listSettings: Int): PrefectureViewController {
            return PrefectureViewController(
                "2080435080",
                ScreenName.LIST_PREFECTURE_FIRST_UNSET,
                TimelineLogSender(listSettings, "pref1"),
                NoAreaLogSender("pref1"),
                null,
                null,
                SpotLogger("pref1"),
                AppTask.AppUtilTask("2080435080")
            )
        }

        /**
         * This tab has no timeline or no-area sender, so article clicks, location-setting clicks
         * and title clicks log nothing here.
         */
        fun createNotLoginTab(): PrefectureViewController {
            return PrefectureViewController(
                "2080435082",
                ScreenName.LIST_PREFECTURE_SECOND_NOT_LOGIN,
                null,
                null,
                PrefectureTracker("pref2"),
                ProfileTabLogger("pref2"),
                SpotLogger("pref2"),
                AppTask.AppUtilTask("2080435082")
            )
        }

        /**
         * This tab differs from the not-logged-in one by a no-area sender in place of the login
         * tracker.
         */
        fun createUnsetTab(): PrefectureViewController {
            return PrefectureViewController(
                "2080435081",
                ScreenName.LIST_PREFECTURE_SECOND_UNSET,
                null,
                NoAreaLogSender("pref2"),
                null,
                ProfileTabLogger("pref2"),
                SpotLogger("pref2"),
                AppTask.AppUtilTask("2080435081"),
            )
        }
    }

    /**
     * Only the first element decides how the whole list is routed, and an empty list is ignored.
     */
    fun onListUpdated(list: List<Any>) {
        if (list.isEmpty()) {
            return
        }
        if (list[0] is SpotItem) {
            spotLogger.setSpots(list.map { (it as SpotItem).ultData })
        } else if (list[0] is ListViewItemData) {
            timelineSender?.addPage(list as List<ListViewItemData>)
        }
    }

    fun onEvent(data: Any) {
        if (data is SpotItem) {
            spotLogger.sendSpotClick(data.index)
        } else if (data is PrefectureEvent.ArticleClick) {
            timelineSender?.sendItemClick(data.item)
        } else if (data is PrefectureEvent.LocalSettingClick) {
            val position = data.position
            // Top clicks go to the timeline log and bottom clicks to the no-area log; a tab
            // lacking the matching sender drops the event.
            if (position is PrefectureEvent.LocalSettingClick.LocalSettingPosition.TopPosition) {
                timelineSender?.sendLocSet()
            } else if (position is PrefectureEvent.LocalSettingClick.LocalSettingPosition.BottomPosition) {
                noSettingAreaSender?.sendLocSet()
            }
        } else if (data is PrefectureEvent.PrefectureTitleClick) {
            noSettingAreaSender?.sendHereSet()
        } else if (data is PrefectureEvent.LoginRequest) {
            noLoginSender?.logLoginClick()
        } else if (data is PrefectureEvent.TabItem) {
            tabSender?.logTab(data.position)
        }
    }

    fun dismissLogin() = noLoginSender?.initialize()

    fun reset() {
        // setAreaCode runs before the timeline sender is dropped, so every sender, the old
        // timeline one included, gets the default code. After this, timeline events log nothing.
        setAreaCode("00000")
        timelineSender = null
    }

    fun sendEvent(eventName: String, map: HashMap<String, String>) {
        spotLogger.sendEvent(eventName, map)
    }

    fun sendPageView() {
        // Each view is reported twice, through the AppTask and through the page view service,
        // using the screen name and space id fixed at construction.
        pvSender.execute()
        val pageView = PageView(screenName, spaceId)
        pageViewService.send(pageView)
    }

    fun setAreaCode(areaCode: String) {
        // An empty code becomes "00000", so every logger receives a non-empty value; the login
        // tracker takes it as its screen name.
        val safeAreaCode = if (TextUtils.isEmpty(areaCode)) "00000" else areaCode
        timelineSender?.areaCode = safeAreaCode
        noSettingAreaSender?.setAreaCode(safeAreaCode)
        noLoginSender?.screenName = safeAreaCode
        tabSender?.setTabKey(safeAreaCode)
        spotLogger.setAreaCode(safeAreaCode)
    }

    fun attachSenders() {
        // One new tracker shared by every sender.
        val sender = YjTrendLogger(spaceId)
        // Each logger sends its impression logs right after getting the tracker. A second call
        // repeats those logs with a fresh tracker.
        timelineSender?.apply {
            setLogSender(sender)
            logAllPages()
            sendLocSetImpression()
        }
        noSettingAreaSender?.apply {
            setLogSender(sender)
            sendList()
        }
        noLoginSender?.apply {
            setTracker(sender)
            logPageView()
        }
        tabSender?.apply {
            setTracker(sender)
            logTabs()
        }
        spotLogger.apply {
            setSender(sender)
            sendSpotList()
        }
    }
}
