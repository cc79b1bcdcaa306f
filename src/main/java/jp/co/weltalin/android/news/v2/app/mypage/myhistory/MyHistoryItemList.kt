/*
 * Holds the content of each section of the my history screen as its own list and flattens those
 * lists into one ordered List<Any> for display. Every public method replaces one or more sections
 * and then returns a freshly built full list, so callers always get the whole list, not just the
 * changed part. The sections are mutable and keep their last value across calls until they are
 * replaced. When the list is built, a login-dependent delete strip is worked out and placed just
 * above the history entries.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import java.util.Date
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramAnchor
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramBannerItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramCampaignViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramSentinel
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekAchievedMedalViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.AchievedTodaysGoalViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekRankingItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekUserStatusViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeeksAchievementViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.TodaysAchievementViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.UserLevelBannerViewItem
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.domain.actionprogram.WeeklyAchievement

/**
 * The constructor arguments seed the private fields below. Any section left out starts empty, so
 * building a fresh instance with no arguments gives just the two banners, the ranking entry and
 * the sentinel.
 */
class MyHistoryItemList(
    chart: List<ChartItem> = emptyList(),
    history: List<MyHistoryItem> = emptyList(),
    actionProgramUserLevel: List<UserLevelBannerViewItem> = emptyList(),
    todaysAction: List<TodaysAchievementViewItem> = emptyList(),
    thisWeeksAction: List<ThisWeeksAchievementViewItem> = emptyList(),
    achievedAction: List<AchievedTodaysGoalViewItem> = emptyList(),
    achievedMedalAction: List<ThisWeekAchievedMedalViewItem> = emptyList(),
    userActionStatus: List<ThisWeekUserStatusViewItem> = emptyList(),
    userLevelDescription: List<ActionProgramAnchor> = emptyList(),
    actionProgramCampaign: List<Any> = emptyList(),
) {
    private var chart: List<ChartItem> = chart
    private var history: List<MyHistoryItem> = history
    private var actionProgramUserLevel: List<UserLevelBannerViewItem> = actionProgramUserLevel
    private var todaysAction: List<TodaysAchievementViewItem> = todaysAction
    private var thisWeeksAction: List<ThisWeeksAchievementViewItem> = thisWeeksAction
    private var achievedAction: List<AchievedTodaysGoalViewItem> = achievedAction
    private var achievedMedalAction: List<ThisWeekAchievedMedalViewItem> = achievedMedalAction
    private var userActionStatus: List<ThisWeekUserStatusViewItem> = userActionStatus
    private var userLevelDescription: List<ActionProgramAnchor> = userLevelDescription
    /**
     * Typed as List<Any> because updateWithAchievements fills it with a banner object and a
     * campaign view item, which are different types.
     */
    private var actionProgramCampaign: List<Any> = actionProgramCampaign

    /**
     * The order of adds here is the display order. The two ActionProgramBannerItem entries and the
     * ranking and sentinel entries are added on every build, even when the sections
     * around them are empty.
     */
    private fun buildItems(): List<Any> {
        val items = mutableListOf<Any>()
        // アクションプログラムキャンペーン、ユーザレベル
        items.addAll(actionProgramCampaign)
        items.addAll(actionProgramUserLevel)
        // 今日のアクション
        items.addAll(todaysAction)

        // 今日の目標達成
        items.addAll(achievedAction)
        // This banner follows the daily section whichever of todaysAction or achievedAction holds
        // that day's entry.
        items.add(ActionProgramBannerItem)
        // 週の目標達成
        items.addAll(thisWeeksAction)
        items.add(ActionProgramBannerItem)

        // メダル達成
        items.addAll(achievedMedalAction)
        // 今週の状態
        items.addAll(userActionStatus)
        // ユーザレベルの解説
        items.addAll(userLevelDescription)

        items.addAll(
            listOf(
                ThisWeekRankingItem,
                ActionProgramSentinel,
            ),
        )

        // チャート
        items.addAll(chart)

        // 履歴
        val loginTypeStripItem = resolveHistoryItems()
        // The strip is empty or a single HistoryDelete, so when present it sits directly above the
        // history entries.
        items.addAll(loginTypeStripItem)
        items.addAll(history)
        return items
    }

    private fun resolveHistoryItems(): List<MyHistoryItem> {
        // Login state is read on each rebuild, so a login change shows only after the next update
        // call. HistoryDelete needs both a logged-in user and at least one HistoryItem in history;
        // otherwise no strip item is used.
        return if (CybeVio.isLogin() && history.firstOrNull { it is HistoryItem } != null) {
            listOf(HistoryDelete)
        } else {
            emptyList()
        }
    }

    /**
     * Rebuilds the action program sections from the given data. The level banner, weekly progress,
     * medal and status sections are replaced on every call, while the campaign section is replaced
     * only when a campaign has started.
     */
    fun updateWithAchievements(
        userLevelData: Triple<UserLevel, UserLevel, Date?>,
        todaysAchievement: ActionProgramAchievement,
        thisWeeksAchievement: WeeklyAchievement,
        today: Date,
        campaign: Campaign.ActionProgram?,
    ): List<Any> {
        actionProgramUserLevel = listOf(
            UserLevelBannerViewItem(
                userLevelData.first,
                userLevelData.second,
                userLevelData.third,
            ),
        )
        // The two daily lists are exclusive. If all goals are achieved, todaysAction is empty and
        // achievedAction holds one item; otherwise it is the reverse. Either way, exactly one
        // daily entry is built.
        if (todaysAchievement.allAchieved) {
            todaysAction = listOf()
            achievedAction = listOf(
                AchievedTodaysGoalViewItem(today, todaysAchievement.dailyAnimatedDate),
            )
        } else {
            todaysAction = listOf(TodaysAchievementViewItem(todaysAchievement))
            achievedAction = listOf()
        }
        thisWeeksAction = listOf(
            ThisWeeksAchievementViewItem(today, thisWeeksAchievement),
        )
        achievedMedalAction = listOf(
            ThisWeekAchievedMedalViewItem(
                thisWeeksAchievement.days,
                thisWeeksAchievement.isAchievedWeeklyReadArticleCount,
                thisWeeksAchievement.isAchievedWeeklyCommentThumbsUpCount,
                thisWeeksAchievement.isAchievedWeeklyCommentPostsCount,
                thisWeeksAchievement.isAchievedWeeklyArticleReactionCount,
            ),
        )
        userActionStatus = listOf(
            ThisWeekUserStatusViewItem(
                thisWeeksAchievement.level,
                thisWeeksAchievement.weeklyReadArticleCount,
                thisWeeksAchievement.weeklyPostCommentCount,
                thisWeeksAchievement.weeklyThumbsUpCommentCount,
                thisWeeksAchievement.weeklyArticleReactionCount,
            ),
        )
        // The safe call makes a null campaign behave like one that has not started. In both cases
        // actionProgramCampaign is not reassigned, so a campaign set by an earlier call stays in
        // the list.
        if (campaign?.isStart == true) {
            // This list starts with its own ActionProgramBannerItem, so a started campaign puts a
            // third banner at the very top of the built list.
            actionProgramCampaign = listOf(
                ActionProgramBannerItem,
                ActionProgramCampaignViewItem.create(campaign),
            )
        }
        // The returned list also holds the chart and history sections as they were last set.
        return buildItems()
    }

    fun setChart(chart: ChartItem): List<Any> {
        // Replacing the list rather than appending to it means only the latest chart item is ever
        // shown.
        this.chart = listOf(chart)
        return buildItems()
    }

    fun setHistory(list: List<MyHistoryItem>): List<Any> {
        // An empty input becomes a single EmptyState entry, so the history section is never empty
        // after this call and the screen shows an empty-state row instead of nothing.
        this.history = list.ifEmpty {
            listOf(EmptyState)
        }
        return buildItems()
    }

    fun setDescriptionVisible(showDescription: Boolean): List<Any> {
        // The anchor goes between the weekly status and the ranking entry. Calling this repeatedly
        // with true still gives a single anchor, because the list is replaced and not appended to.
        userLevelDescription = if (showDescription) {
            listOf(ActionProgramAnchor)
        } else {
            listOf()
        }
        return buildItems()
    }
}
