/*
 * Routes analytics for the top list to a set of section loggers that share one sender, which is
 * read from customLogger. onListUpdated picks a logger by the type of the list's first element and
 * sends impressions. While no sender exists, it only stages emergency, spot and utility lists.
 * flush hands the sender to every logger and resends the remembered suggest link, suggestion items
 * and trend words. onItemClick routes clicks the same way by item type, and timeline and topics
 * clicks also produce event logs through yahooAnalyticsSender.
 */
package app.top.list

import analytics.EmergencyTracker
import analytics.EventData
import analytics.FeedTracker
import analytics.LogItem
import analytics.LogSender
import analytics.TopicsTracker
import analytics.YjTrendLogger
import app.emergency.data.EmgBundle
import app.rennozo.NewsLiveLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.BackLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.CampaignBannerLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.ListLogger
import jp.co.weltalin.android.news.v2.app.top.CommentState
import jp.co.weltalin.android.news.v2.app.top.TopState
import jp.co.weltalin.android.news.v2.app.top.viewholder.Link
import jp.co.weltalin.android.news.v2.app.top.viewholder.EmgAction
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.yahooanalytics.AnalyticsLogger
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.ContentItem
import jp.co.weltalin.android.news.v2.domain.ListActionItem
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineNavigation
import jp.co.weltalin.android.news.v2.domain.TopLive
import jp.co.weltalin.android.news.v2.domain.TopUtility
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import news.state.TrendState
import newspaper.NewsPaperLogger

class TopListTracker(
    private val viewBeaconSender: LogSender = LogSender.LogSenderImpl(),
    private val yahooAnalyticsSender: AnalyticsLogger = AnalyticsLogger.AnalyticsLoggerImpl(),
    miffyService: MiffyExperiment = MiffyServiceImpl()
) {
    private val sectionName = "top"

    /**
     * Read once at construction; every logger and every beacon send below carries this same id.
     */
    private val testId: String = miffyService.getTestId()

    private val customLogger = ListLogger(sectionName, testId)

    private val listLogger = EmergencyTracker(getSectionName(), "list", testId)

    private val newsPaperLogger = NewsPaperLogger(getSectionName(), testId)

    private val liveLogger = NewsLiveLogger(getSectionName(), testId)

    /**
     * A var because clear replaces it with a fresh tracker.
     */
    private var timelineLogger = FeedTracker("list", testId)

    private val campaignLogger = CampaignBannerLogger(getSectionName(), "list", mTestId = testId)

    private val topicsLogger = TopicsTracker(getSectionName(), "list", testId)

    private val bannerLogger = BackLogger(getSectionName(), "list", null, testId)

    /**
     * Suggestion items already sent, checked with equals. If it holds A and B and a list of A, B
     * and C arrives, only C is sent and the list becomes A, B, C.
     */
    private var sentLinks = mutableListOf<TopState.SuccessState.SuggestionItem>()

    /**
     * Trend word links already sent, deduplicated the same way.
     */
    private var sentTrendWords = mutableListOf<TrendWordItem.Link>()

    /**
     * The first comment link sent; once set, later comment links are never sent from
     * onListUpdated.
     */
    private var suggestedLink: CommentState.Success.Link? = null

    /**
     * Null until customLogger has a sender, and most methods below do nothing while it is null.
     */
    val context: YjTrendLogger?
        get() = customLogger.sender

    fun getSectionName() = sectionName

    /**
     * start runs even without a sender; every later step needs one and is skipped when context is
     * null.
     */
    fun flush() {
        customLogger.start()

        val context = context ?: return

        // Listタグ
        listLogger.sender = context
        listLogger.flush()

        // 新聞インジケーター
        newsPaperLogger.setSender(context)
        newsPaperLogger.flush()

        // 生放送
        liveLogger.setTracker(context)
        liveLogger.logTopUp()

        // タイムライン
        timelineLogger.setSensor(context)
        timelineLogger.resend()

        // キャンペーンバナー
        campaignLogger.setSender(context)

        // トピックス
        topicsLogger.sender = context
        topicsLogger.flush()

        // Android特有の項目
        bannerLogger.setSender(context)
        bannerLogger.sendLogs()

        // サジェストリンクの再送信
        suggestedLink?.let {
            viewBeaconSender.send(context, "list", getSectionName(), listOf(it), mTestId = testId)
        }

        // Every flush resends the whole remembered list, not only items added since the last
        // flush.
        if (sentLinks.isNotEmpty()) {
            viewBeaconSender.send(context, "list", getSectionName(), sentLinks, mTestId = testId)
        }

        if (sentTrendWords.isNotEmpty()) {
            viewBeaconSender.send(context, "list", getSectionName(), sentTrendWords, mTestId = testId)
        }
    }

    fun updateData(data: EventData) {
        customLogger.onPageData(data)
    }

    fun onItemClick(item: Any) {
        // With no sender the click is dropped for every type, including branches that never use
        // context.
        val context = context ?: return
        when (item) {
            is EmgAction -> {
                listLogger.trackItem(item)
            }
            is ContentItem.WeatherItem -> {
                newsPaperLogger.logWeather()
            }
            is ContentItem.NewsPaperItem -> {
                newsPaperLogger.logNewsPaper()
            }
            is Timeline -> {
                timelineLogger.trackItem(item)
                // A timeline click produces two event logs, one per classification.
                sendClick("click_timeline_list", "timeline_list")
                sendClick("tl_click", "top_like_tl_click")
            }
            is CommentState.Success -> {
                viewBeaconSender.sendItem(context, item.link)
            }
            is TopState.SuccessState.SuggestionItem.TitleItem -> {
                viewBeaconSender.sendItem(context, item)
            }
            is TrendState.AllTrends.TrendKeyword -> {
                // Trend keywords are wrapped as suggestion keyword items before sending.
                val keyword = TopState.SuccessState.SuggestionItem.KeywordItem(item)
                viewBeaconSender.sendItem(context, keyword)
            }
            is TrendWordItem.Link -> {
                viewBeaconSender.sendItem(context, item)
            }
            is ArticleInfo -> {
                customLogger.logClick(item)
                sendClick("click_topics_list", "topics_list")
            }
            is ListActionItem -> {
                topicsLogger.trackClick(item)
            }
            is Campaign -> {
                campaignLogger.logTopBanner(item)
            }
            is TimelineNavigation.TimelineDetail -> {
                // Detail navigation is logged like a timeline item click, with the same two event
                // logs.
                timelineLogger.trackTimeline(item.data.slk, item.data)
                sendClick("click_timeline_list", "timeline_list")
                sendClick("tl_click", "top_like_tl_click")
            }
            is TimelineNavigation.TimelineList -> {
                timelineLogger.trackEvent(item.slk, item.customParams)
            }
            is TimelineNavigation.TimelinePaging -> {
                timelineLogger.trackEvent(item.slk, item.customParams)
            }
            is SecSlkItem.DeviceBackItem -> {
                bannerLogger.logBack()
            }
            is Link.DataLink -> {
                timelineLogger.trackItem(item.data)
            }
            else -> {
                // Any type not matched above is logged as a generic list click.
                customLogger.logClick(item)
            }
        }
    }

    fun stop() {
        customLogger.stop()
    }

    /**
     * Starts the timeline buffer afresh, keeping the current sender.
     */
    fun clear() {
        timelineLogger = FeedTracker("list", testId).apply { setSensor(context) }
    }

    fun logTimelineShow(slk: String, timeline: Timeline, useAsync: Boolean) {
        timelineLogger.trackTimeline(slk, timeline, useAsync)
    }

    fun logTimelineClick(slk: String, timeline: Timeline, useAsync: Boolean) {
        timelineLogger.trackSingle(slk, timeline, useAsync)
    }

    /**
     * The whole list is treated as the type of its first element and is cast to a list of that
     * type.
     */
    fun onListUpdated(list: List<Any>, miffy: Timeline.Miffy?) {
        // SECSLKを取得したタイミングではsenderがないのでアイテムをセットしておく
        if (context == null && list.isNotEmpty()) {
            // Only these three types are staged while there is no sender; lists of any other type
            // arriving then are not recorded anywhere.
            when (list[0]) {
                is EmgBundle -> listLogger.setItems(list as List<EmgBundle>)
                is SpotItem -> customLogger.logSpotItems(list as List<SpotItem>)
                is TopUtility -> {
                    val topUtility = list[0] as TopUtility
                    newsPaperLogger.setArea(topUtility.area)
                    newsPaperLogger.setNewsPaperType(topUtility.getNewsPaperType())
                }
            }
        }

        // Without a sender the staged data waits for flush, which sets the sender and flushes
        // these loggers.
        val context = context ?: return
        if (list.isEmpty()) return

        when (list[0]) {
            is EmgBundle -> {
                listLogger.setItems(list as List<EmgBundle>)
                listLogger.flush()
            }
            is TopUtility -> {
                val topUtility = list[0] as TopUtility
                newsPaperLogger.setArea(topUtility.area)
                newsPaperLogger.setNewsPaperType(topUtility.getNewsPaperType())
                newsPaperLogger.flush()
            }
            is TopLive -> {
                val liveItem = list[0] as TopLive
                liveLogger.setEntry(liveItem.data)
                liveLogger.logTopUp()
            }
            is Timeline -> {
                // Timeline items are only buffered here and are not sent; clear discards this
                // buffer.
                timelineLogger.addItems(list as List<Timeline>)
            }
            is CommentState.Success.Link -> {
                // Only the first comment link is ever sent here; flush resends that same link.
                if (suggestedLink == null) {
                    val link = list[0] as CommentState.Success.Link
                    viewBeaconSender.send(context, "list", getSectionName(), listOf(link), mTestId = testId)
                    suggestedLink = link
                }
            }
            is TopState.SuccessState.SuggestionItem -> {
                val suggestedLinks = list
                    .filterIsInstance<TopState.SuccessState.SuggestionItem>()
                // Only items not already in sentLinks are sent, and they are recorded only after
                // the send call.
                val mustSendLinks = suggestedLinks.filterNot { sentLinks.contains(it) }
                if (mustSendLinks.isNotEmpty()) {
                    viewBeaconSender.send(context, "list", getSectionName(), mustSendLinks, mTestId = testId)
                    sentLinks.addAll(mustSendLinks)
                }
            }
            is TrendWordItem.Link -> {
                // Only the first element is checked and sent; any further trend word links in the
                // same list are ignored.
                val trendWord = list[0] as TrendWordItem.Link
                if (!sentTrendWords.contains(trendWord)) {
                    viewBeaconSender.send(context, "list", getSectionName(), listOf(trendWord), mTestId = testId)
                    sentTrendWords.add(trendWord)
                }
            }
            is Campaign -> {
                campaignLogger.logTopBanners(list as List<Campaign>)
                campaignLogger.sendLogs()
            }
            is TopicsUiState -> {
                topicsLogger.setTopics(list as List<TopicsUiState>)
                topicsLogger.flush()
            }
            else -> {
                // A null or unmatched first element falls through to the generic item logger,
                // together with the experiment data.
                customLogger.logItems(list, miffy)
            }
        }
    }

    /**
     * Every event log is filed under the top list screen with the action "click"; name and
     * classification vary by caller.
     */
    private fun sendClick(name: String, classification: String) {
        yahooAnalyticsSender.sendEventLog(
            ScreenName.LIST_TOP.value,
            classification, "click", name, 0
        )
    }

    /**
     * Logged with the same event helper as the timeline clicks, under its own name and
     * classification.
     */
    fun sendDislikeClick() {
        sendClick(
            "dislike_click",
            "top_like_dislike_click"
        )
    }

    /**
     * Gives fixed sec and slk values to list actions that have no data item; DeviceBackItem is
     * routed to bannerLogger.logBack in onItemClick.
     */
    sealed class SecSlkItem(override val sec: String, override val slk: String) : LogItem {
        object DeviceBackItem : SecSlkItem("device", "back")
    }

}
