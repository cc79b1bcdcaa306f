/*
 * Adapts an ActionProgramAchievement for the list, exposing its four achievement flags, a
 * description string chosen by how many are achieved, and an slk logging key chosen the same way.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import java.util.Date

data class TodaysAchievementViewItem(
    private val data: ActionProgramAchievement,
    override val sec: String = "advice"
) : ActionProgramItem(), LogItem {

    private val date: Date = data.date

    val isAchievedReadArticleCount: Boolean = data.isAchievedReadArticleCount

    val isAchievedCommentThumbsUpCount: Boolean = data.isAchievedCommentThumbsUpCount

    val isAchievedCommentPostsCount: Boolean = data.isAchievedCommentPostsCount

    val isAchievedArticleReactionCount: Boolean = data.isAchievedArticleReactionCount

    /**
     * Counts the true flags: 1 to 3 pick the matching description string, while both 0 and 4 fall
     * to else and give description_4. For example, read and reaction achieved give 2 and
     * description_2.
     */
    fun getAchievementDescription(): String {
        return when (listOf(
            data.isAchievedReadArticleCount,
            data.isAchievedArticleReactionCount,
            data.isAchievedCommentThumbsUpCount,
            data.isAchievedCommentPostsCount
        ).filter { it }.size) {
            1 -> R.string.top_weekly_action_program_achieved_description_1
            2 -> R.string.top_weekly_action_program_achieved_description_2
            3 -> R.string.top_weekly_action_program_achieved_description_3
            else -> R.string.top_weekly_action_program_achieved_description_4
        }.let { stringId -> ContextUtils.getString(stringId) }
    }

    /**
     * Uses the same count as the description, so list order does not matter; 0 or 4 achieved both
     * yield no_ach.
     */
    override val slk: String
        get() = when (listOf(
            data.isAchievedArticleReactionCount,
            data.isAchievedCommentPostsCount,
            data.isAchievedCommentThumbsUpCount,
            data.isAchievedReadArticleCount
        ).filter { it }.size) {
            1 -> "1_ach"
            2 -> "2_ach"
            3 -> "3_ach"
            else -> "no_ach"
        }
}
