/*
 * Sends the analytics for the cross-search result screen. sendSearchResults sends the page view
 * and one list beacon covering the fixed navigation links, every LogItem found in the results and
 * every item already reported. sendItemImpression and sendItemClick then report single items
 * against the logger that call created. Impressions are recorded in sentItems, so each item is
 * beaconed once and is also repeated in later list beacons. Nothing is reported for impressions
 * until a non-empty result list has been sent.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.AppTask
import analytics.ItemListProvider
import analytics.LogItem
import analytics.LogSender
import analytics.YjTrendLogger
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class CrossSearchTracker(
    private val pvSender: AppTask = AppTask.AppUtilTask(ContentId),
    private val viewBeaconSender: LogSender = LogSender.LogSenderImpl(),
    private val pageViewService: PageViewService = DefaultPageViewSender()
) {
    private var currentScreen: YjTrendLogger? = null
    /**
     * Items already sent as single impressions, compared by equality. The list is never cleared,
     * so every later list beacon includes them again.
     */
    private val sentItems = mutableListOf<LogItem>()

    private fun sendItemsBeacon(items: List<LogItem>) {
        viewBeaconSender.send(currentScreen, "list", "search", items)
    }

    fun sendItemClick(item: LogItem) {
        viewBeaconSender.sendItem(currentScreen, item)
    }

    /**
     * Sends the page view and the view beacon for the fixed links and all log items in the list.
     */
    fun sendSearchResults(list: List<Any>) {
        // An empty list sends nothing and leaves currentScreen unchanged, so impressions stay
        // suppressed if no earlier call set it.
        if (list.isEmpty()) return
        pvSender.execute()
        pageViewService.send(PageView(ScreenName.DETAIL_CROSS_SEARCH, ContentId))

        val itemListImpressionItems =
            listOf(
                CrossSearchUlt.HOME_UP,
                CrossSearchUlt.BACK_KEY,
                CrossSearchUlt.AbstractCrossSearchUlt.TweetMenu,
                CrossSearchUlt.AbstractCrossSearchUlt.ArticleAndCommentMenu
            ) + list.map { item ->
                mutableListOf<LogItem>().apply {
                    // An element may be both a LogItem and an ItemListProvider; then it is added
                    // and so are its child items. Elements that are neither add nothing.
                    if (item is LogItem) {
                        add(item)
                    }
                    if (item is ItemListProvider) {
                        addAll(item.items)
                    }
                }.toList()
            }
                .flatten() + sentItems

        // A new logger is created on each send and replaces the one that later impressions and
        // clicks are sent with.
        currentScreen = YjTrendLogger(ContentId)
        sendItemsBeacon(itemListImpressionItems)
    }

    fun sendItemImpression(item: LogItem) {
        // Impressions arriving before the first non-empty sendSearchResults are dropped, not
        // queued.
        if (currentScreen == null) return
        if (item in sentItems) return
        sentItems += item
        sendItemsBeacon(listOf(item))
    }

    companion object {
        private const val ContentId = "2080525860"
    }
}
