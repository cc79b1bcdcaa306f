/*
 * Coordinates logging for a news list screen. The short category selects a space id and a screen
 * name. start() sends a page view and gives a fresh YjTrendLogger to the spot, topics and timeline
 * loggers. After that, clicks, item lists and scroll positions go to the matching sub-logger by
 * item type. The sender works as an on/off switch: stop() clears it and most entry points return
 * early while it is null, so start() must run before events are logged.
 */
package jp.co.weltalin.android.news.v2.app.customlogger.module

import analytics.EventData
import analytics.YjTrendLogger
import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import app.spot.SpotLogger

/**
 * 一覧画面を管理するロガークラス
 */
class ListLogger(
    private val shortCategory: String,
    private val mTestId: String = "",
    private val spotLogger: SpotLogger = SpotLogger(shortCategory, mTestId = mTestId),
    private val topicsLogger: TopicsLogger = TopicsLogger(shortCategory, "list", mTestId),
    private val timelineLogger: TimelineLogger = TimelineLogger(shortCategory, "list"),
    private val pageViewService: PageViewService = DefaultPageViewSender(),
) {
    @VisibleForTesting
    var sender: YjTrendLogger? = null
        private set
    @VisibleForTesting
    val category: String
        get() = shortCategory

    /**
     * An unknown category gives an empty spaceId. It is used for both the page view and the
     * YjTrendLogger.
     */
    private val spaceId: String = when (category) {
        "dom" -> "2080327427"
        "eco" -> "2080327431"
        "ent" -> "2080327423"
        "int" -> "2080327429"
        "loc" -> "2080327437"
        "sci" -> "2080327435"
        "spo" -> "2080327425"
        "top" -> "2080327421"
        "tech" -> "2080327433"
        else -> ""
    }

    /**
     * An unknown category maps to ScreenName.UNDEFINED.
     */
    private val screenName = when (category) {
        "dom" -> ScreenName.LIST_DOMESTIC
        "eco" -> ScreenName.LIST_ECONOMY
        "ent" -> ScreenName.LIST_ENTERTAINMENT
        "int" -> ScreenName.LIST_WORLD
        "loc" -> ScreenName.LIST_LOCAL
        "sci" -> ScreenName.LIST_SCIENCE
        "spo" -> ScreenName.LIST_SPORTS
        "top" -> ScreenName.LIST_TOP
        "tech" -> ScreenName.LIST_COMPUTER
        else -> ScreenName.UNDEFINED
    }

    fun start() {
        // The page view is sent before the new sender exists, so it does not depend on it.
        sendPageView()
        // Each start creates a new sender instance, and each sub-logger receives it before it
        // sends its pending data.
        val newSender = YjTrendLogger(spaceId)
        sender = newSender
        spotLogger.also {
            it.setSender(newSender)
            it.sendSpotList()
        }
        topicsLogger.also {
            it.setSender(newSender)
            it.logTopicsExposure()
        }
        timelineLogger.also {
            it.setSender(newSender)
            it.flushPending()
        }
    }

    /**
     * Drops the sender, so clicks, items and scrolls are dropped until the next start().
     */
    fun stop() {
        sender = null
    }

    @VisibleForTesting
    fun onPageData(data: EventData) {
        val event = data.event
        val params = data.map
        sender?.logEvent(event, params)
    }

    fun logClick(item: Any) {
        if (sender == null) return
        // Routing is by runtime type, and any other item type is ignored.
        when (item){
            is SpotItem -> {
                spotLogger.sendSpotClick(item.index)
            }
            is ArticleInfo -> {
                topicsLogger.logItem(item)
            }
            is Timeline -> {
                timelineLogger.logItem(item)
            }
            else -> return
        }
    }

    @VisibleForTesting
    fun sendPageView() {
        // The library is initialised with the app context before each page view is sent.
        AppUtil.initLibrary(ContextUtils.getAppContext())
        val pageView = PageView(
            screenName = screenName,
            hierarchyId = spaceId,
        )
        pageViewService.send(pageView)
    }

    fun logItems(list: List<Any>, miffy: Timeline.Miffy?) {
        // While stopped, a spot list is still stored in the spot logger without being sent, so the
        // next start() sends it through sendSpotList.
        if (sender == null && list.isNotEmpty() && list[0] is SpotItem) {
            @Suppress("UNCHECKED_CAST")
            val spotItems = list as List<SpotItem>
            logSpotItems(spotItems)
        }
        if (sender == null) return
        if (list.isEmpty()) return
        // The first element decides the type of the whole list, and the casts below assume every
        // element has that type.
        when (list[0]) {
            is SpotItem -> {
                // Spots are replaced and sent at once, even if they were already stored while
                // stopped.
                val newList = list.map { (it as SpotItem).ultData }
                spotLogger.setSpots(newList)
                spotLogger.sendSpotList()
            }
            is Topics -> {
                @Suppress("UNCHECKED_CAST")
                val topicsList = list as List<Topics>
                // Logs are rebuilt first because logTopicsExposure sends nothing while they are
                // empty, and the list is passed on so its test ids can be read.
                topicsLogger.buildLogs(topicsList)
                topicsLogger.logTopicsExposure(topicsList)
            }
            is Timeline -> {
                @Suppress("UNCHECKED_CAST")
                val timelineList = list as List<Timeline>
                // Timeline items are handed over together with miffy and are not sent here.
                timelineLogger.setData(miffy, timelineList)
            }
            else -> {
            }
        }
    }

    @VisibleForTesting
    fun logSpotItems(list: List<SpotItem>) {
        val newList = list.map { it.ultData }
        spotLogger.setSpots(newList)
    }

    fun logScroll(index: Int) {
        if (sender == null) return
        timelineLogger.onItemVisible(index)
    }

    companion object {
        /**
         * Maps full category names to the short codes used for spaceId and screenName, so "world"
         * becomes "int". Other names pass through unchanged, which means a code such as "dom"
         * still works.
         */
        fun getShortCategory(category: String) = when (category) {
            "top" -> "top"
            "domestic" -> "dom"
            "world" -> "int"
            "economy" -> "eco"
            "sports" -> "spo"
            "entertainment" -> "ent"
            "computer" -> "tech"
            "science" -> "sci"
            "local" -> "loc"
            else -> category
        }
    }
}
