/*
 * Rolls per-day achievements into one weekly summary for a user level. The companion from counts
 * the days on which each daily goal was met and compares each count with the level's
 * weeklyRewardGoal, giving four weekly flags, and it sums the raw daily counts into four weekly
 * totals. Animation dates and level pass through unchanged, and rankChangedAnimatedDate keeps its
 * null default.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date

data class ActionProgramWeeklyAchievement(
    val days: List<ActionProgramAchievement> = emptyList(),
    val isAchievedWeeklyReadArticleCount: Boolean = false,
    val isAchievedWeeklyCommentThumbsUpCount: Boolean = false,
    val isAchievedWeeklyCommentPostsCount: Boolean = false,
    val isAchievedWeeklyArticleReactionCount: Boolean = false,
    val weeklyReadArticleCount: Int = 0,
    val weeklyPostCommentCount: Int = 0,
    val weeklyThumbsUpCommentCount: Int = 0,
    val weeklyArticleReactionCount: Int = 0,
    val weeklyAnimatedDates: Map<ActionProgram, Date> = emptyMap(),
    val dailyAnimatedDate: Date? = null,
    val rankChangedAnimatedDate: Date? = null,
    val level: UserLevel = UserLevel.Level1,
) {
    companion object {
        fun from(
            data: List<ActionProgramAchievement>,
            weeklyAnimatedDates: Map<ActionProgram, Date> = emptyMap(),
            dailyAnimatedDate: Date? = null,
            level: UserLevel = UserLevel.Level1,
        ): ActionProgramWeeklyAchievement {
            // A flag is true only when enough days met the goal: at Level1 the goal is 2, so two
            // days with isAchievedReadArticleCount give true and one gives false; an empty list
            // gives false for every level.
            val weeklyReadArticleCount = data.count { it.isAchievedReadArticleCount } >= level.weeklyRewardGoal
            val weeklyCommentThumbsUpCount = data.count { it.isAchievedCommentThumbsUpCount } >= level.weeklyRewardGoal
            val weeklyCommentPostsCount = data.count { it.isAchievedCommentPostsCount } >= level.weeklyRewardGoal
            val weeklyArticleReactionCount = data.count { it.isAchievedArticleReactionCount } >= level.weeklyRewardGoal

            // 週のトータル数
            val articleCount = data.sumOf { it.readArticleCount }
            val thumbsUpCount = data.sumOf { it.thumbsUpCommentCount }
            val commentCount = data.sumOf { it.postCommentCount }
            val articleReactionCount = data.sumOf { it.articleReactionCount }

            // Arguments are positional, so commentCount must come before thumbsUpCount to match
            // the constructor's field order.
            return ActionProgramWeeklyAchievement(
                data,
                weeklyReadArticleCount,
                weeklyCommentThumbsUpCount,
                weeklyCommentPostsCount,
                weeklyArticleReactionCount,
                articleCount,
                commentCount,
                thumbsUpCount,
                articleReactionCount,
                weeklyAnimatedDates,
                dailyAnimatedDate,
                level = level,
            )
        }
    }
}
