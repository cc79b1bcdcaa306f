/*
 * Sends page views and view beacons for the profile comment screen. sendPageView has to run first:
 * it runs the page-view task and service, creates the logger kept in currentPage and sends the
 * fixed link items together with those taken from the list. Until that happens, sendListBeacon
 * does nothing.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.AppTask
import analytics.YjTrendLogger
import analytics.ItemListProvider
import analytics.LogItem
import analytics.LogSender
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class MyProfileCommentTracker(
    private val pvSender: AppTask = AppTask.AppUtilTask(bucketCommentHistory),
    private val viewBeaconSender: LogSender = LogSender.LogSenderImpl(),
    private val pageViewService: PageViewService = DefaultPageViewSender()
) {

    /**
     * Null until the first sendPageView, and replaced with a new logger on each later call.
     */
    private var currentPage: YjTrendLogger? = null

    private fun sendCommentListBeacon(items: List<LogItem>) {
        viewBeaconSender.send(currentPage, "my", "comment", items)
    }

    fun sendItemBeacon(item: LogItem) {
        viewBeaconSender.sendItem(currentPage, item)
    }

    /**
     * Drops the call if no page view has been sent yet or if the list is empty.
     */
    fun sendListBeacon(list: List<LogItem>) {
        currentPage ?: return
        if (list.isEmpty()) return
        sendCommentListBeacon(list)
    }

    fun sendPageView(list: List<Any>, isLogin: Boolean, hasBottomNav: Boolean) {
        if (list.isEmpty()) return
        pvSender.execute()
        pageViewService.send(PageView(ScreenName.MY_COMMENT, bucketCommentHistory))
        // A logged-in user with a bottom nav gets RELOAD, BACK_KEY, MENU, CHANGE_ID, EDIT, ICON,
        // TAB_COMMENT and TAB_HISTORY (8 fixed entries). A logged-out user without one gets 6:
        // RELOAD, BACK_KEY, HOME_UP, LOGIN, TAB_COMMENT and TAB_HISTORY. The entries from list
        // follow after these.
        val logItems = (
            listOf(MyProfileUlt.RELOAD, MyProfileUlt.BACK_KEY, if (hasBottomNav) MyProfileUlt.MENU else MyProfileUlt.HOME_UP) +
                (
                    if (isLogin) listOf(MyProfileUlt.CHANGE_ID, MyProfileUlt.EDIT, MyProfileUlt.ICON)
                    else listOf(MyProfileUlt.LOGIN)
                    ) +
                listOf(MyProfileUlt.TAB_COMMENT, MyProfileUlt.TAB_HISTORY) +
                list.map {
                    // An element that is both a LogItem and an ItemListProvider adds itself first,
                    // then its items; elements of any other type add nothing.
                    buildList<LogItem> {
                        if (it is LogItem) add(it)
                        if (it is ItemListProvider) addAll(it.items)
                    }
                }.flatten()
            )
        // The logger is created before the send, so the beacon goes out under the new page.
        currentPage = YjTrendLogger(bucketCommentHistory)
        sendCommentListBeacon(logItems)
    }

    companion object {
        private const val bucketCommentHistory = "2080532432"
    }
}
