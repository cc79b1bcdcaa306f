/*
 * Sends the history screen's analytics. sendScreenLogs fires the page-view task and the MY_HISTORY
 * page-view event, then creates a new YjTrendLogger. It stores that logger, hands it to the
 * campaign and achievement loggers, and sends every link on the screen in one batch before it logs
 * achievements. sendUlt sends a single click item against the stored page info, which stays null
 * until sendScreenLogs has run once. All collaborators are constructor parameters with defaults,
 * so tests can replace them.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import analytics.AppTask
import analytics.LogItem
import analytics.LogSender
import analytics.YjTrendLogger
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramCampaignViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekUserStatusViewItem
import jp.co.weltalin.android.news.v2.app.customlogger.module.AchievementLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.CampaignBannerLogger
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.domain.actionprogram.WeeklyAchievement

class MyHistorySensor(
    private val pvSender: AppTask = AppTask.AppUtilTask("YOUR_SPACE_ID"),
    private val pageView: PageViewService = DefaultPageViewSender(),
    private val ultSender: LogSender = LogSender.LogSenderImpl(),
    private val actionProgramLogger: AchievementLogger = AchievementLogger("history", "my"),
    private val campaignLogger: CampaignBannerLogger = CampaignBannerLogger("history", "my")
) {
    @VisibleForTesting
    companion object {
        /**
         * Links sent on every screen log, whatever the login state or navigation style.
         */
        private val defaultUlts = listOf(
            ULT.PULL_TO_REFRESH,
            ULT.BACK_KEY,
            ULT.TAB_COMMENT,
            ULT.TAB_HISTORY,
        )
    }

    /**
     * Stays null until the first sendScreenLogs call and is replaced on each later call.
     */
    private var pageInfo: YjTrendLogger? = null

    /**
     * Passes the latest stored page info as it is, including null when no screen log has been sent
     * yet.
     */
    fun sendUlt(item: LogItem) {
        ultSender.sendItem(pageInfo, item)
    }

    fun sendScreenLogs(
        list: List<Any>,
        isLogin: Boolean,
        hasBottomNav: Boolean,
        actionProgramData: Triple<UserLevel?, ActionProgramAchievement?, WeeklyAchievement?>
    ) {
        // Each call sends both the page-view task and the MY_HISTORY page-view event.
        pvSender.execute()
        pageView.send(
            PageView(ScreenName.MY_HISTORY, "YOUR_SPACE_ID", "", "")
        )
        // A fresh YjTrendLogger per screen log, stored before use so later clicks reuse it.
        val pageInfo = YjTrendLogger("YOUR_SPACE_ID").also { this.pageInfo = it }

        // Both loggers need this page info before actionProgramLogger.logAchievement runs below.
        actionProgramLogger.setSender(pageInfo)
        campaignLogger.setSender(pageInfo)

        // With a bottom navigation bar the header offers the menu link; without one it offers the
        // back link.
        val ult = if (hasBottomNav) ULT.MENU else ULT.HOME_UP
        // Logged-in users get the three account links and other users get only the login link, so
        // isLogin false gives [LOGIN].
        val list1 = if (isLogin)
            listOf(ULT.CHANGE_ID, ULT.EDIT, ULT.ICON)
        else
            listOf(ULT.LOGIN)

        // The list mixes types, so each kind is picked out with filterIsInstance; campaign view
        // items are unwrapped to their inner item.
        val actionProgramCampaignItems = list.filterIsInstance<ActionProgramCampaignViewItem>()
            .map { it.item }
        // Only the first this-week status item counts, and having none gives an empty list.
        val thisWeekItems = list.filterIsInstance<ThisWeekUserStatusViewItem>()
            .firstOrNull()
            ?.buildItems() ?: listOf<LogItem>()
        // The first action program item also supplies its nested items, and having none gives an
        // empty list.
        val actionProgramItems =
            list.filterIsInstance<ActionProgramItem>().firstOrNull()?.items ?: listOf()
        // Entries that are LogItems themselves, such as HistoryItem or HistoryDelete, go in
        // unchanged.
        val itemList = list.filterIsInstance<LogItem>()

        // The order is defaults, header navigation, account links, then items from the screen. A
        // logged-in user with a bottom bar gets 4 + 1 + 3 = 8 fixed links before any items from
        // the screen.
        ultSender.send(
            sender = pageInfo,
            pageType = "my",
            contType = "history",
            list = defaultUlts + ult + list1 + itemList +
                    actionProgramCampaignItems +
                    thisWeekItems +
                    actionProgramItems,
            vtgrpid = "my"
        )

        // Achievement logging runs last, after both loggers have received pageInfo above.
        val (userLevel, achievement, weekly) = actionProgramData
        actionProgramLogger.logAchievement(userLevel, achievement, weekly)
    }

    /**
     * Each constant is a LogItem that pairs a screen area (head, tab or device) with a link name.
     */
    enum class ULT(override val sec: String, override val slk: String) : LogItem {
        PULL_TO_REFRESH("head", "reload"),
        MENU("head", "menu"),
        HOME_UP("head", "back_tap"),
        CHANGE_ID("head", "chg_id"),
        EDIT("head", "edit"),
        ICON("head", "icon"),
        LOGIN("head", "login"),
        TAB_COMMENT("tab", "cmt"),
        TAB_HISTORY("tab", "hist"),
        BACK_KEY("device", "back");
    }
}
