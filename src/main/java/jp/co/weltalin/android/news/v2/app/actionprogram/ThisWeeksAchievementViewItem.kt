/*
 * Turns one week of achievement data and the current date into a display state for each of four
 * action programs: read article, comment thumbs-up, comment post and article reaction. Each state
 * getter maps the per-day flags for its program and uses the weekly achieved flag as the reward
 * flag. It sets the animation flag by combining a weekly check keyed on the program with a daily
 * check on today's entry. States are rebuilt from the wrapped data on every read, and equality and
 * hashing use only today and that data.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Date
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgram
import jp.co.weltalin.android.news.v2.domain.actionprogram.WeeklyAchievement
import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek

@StabilityInferred(parameters = 0)
class ThisWeeksAchievementViewItem(
    val today: Date,
    private val data: WeeklyAchievement
) {
    /**
     * Animates when the reading reward has not yet played this week, or today's all-achieved
     * animation is pending; the daily check is the same for all four states, so a pending daily
     * animation marks every state as animating.
     */
    val readArticleState: AchievementState.ReadArticle
        get() = data.run {
            AchievementState.ReadArticle(
                days.map { it.isAchievedReadArticleCount },
                isAchievedWeeklyReadArticleCount,
                hasPendingWeeklyAnimation(
                    data,
                    today.startOfWeek(),
                    ActionProgram.ReadArticle,
                    isAchievedWeeklyReadArticleCount
                ) || hasPendingDailyAnimation(data, today),
                data.level.weeklyRewardGoal
            )
        }

    val commentThumbsUpState: AchievementState.CommentThumbsUp
        get() = data.run {
            AchievementState.CommentThumbsUp(
                days.map { it.isAchievedCommentThumbsUpCount },
                isAchievedWeeklyCommentThumbsUpCount,
                hasPendingWeeklyAnimation(
                    data,
                    today.startOfWeek(),
                    ActionProgram.ThumbsUpComment,
                    isAchievedWeeklyCommentThumbsUpCount
                ) || hasPendingDailyAnimation(data, today),
                data.level.weeklyRewardGoal
            )
        }

    val commentPostState: AchievementState.CommentPost
        get() = data.run {
            AchievementState.CommentPost(
                days.map { it.isAchievedCommentPostsCount },
                isAchievedWeeklyCommentPostsCount,
                hasPendingWeeklyAnimation(
                    data,
                    today.startOfWeek(),
                    ActionProgram.PostComment,
                    isAchievedWeeklyCommentPostsCount
                ) || hasPendingDailyAnimation(data, today),
                data.level.weeklyRewardGoal
            )
        }

    val articleReactionState: AchievementState.ArticleReaction
        get() = data.run {
            AchievementState.ArticleReaction(
                days.map { it.isAchievedArticleReactionCount },
                isAchievedWeeklyArticleReactionCount,
                hasPendingWeeklyAnimation(
                    data,
                    today.startOfWeek(),
                    ActionProgram.ArticleReaction,
                    isAchievedWeeklyArticleReactionCount
                ) || hasPendingDailyAnimation(data, today),
                data.level.weeklyRewardGoal
            )
        }

    /**
     * Uses containsKey before the lookup so that a missing key means showReward, while a key
     * mapped to null means false. With a stored date, the animation is pending only if the reward
     * is shown and that date's start of day falls before startOfWeek. For example, a reward
     * animated last week and achieved again this week gives true.
     */
    private fun hasPendingWeeklyAnimation(
        data: WeeklyAchievement,
        startOfWeek: Date,
        type: ActionProgram,
        showReward: Boolean
    ): Boolean = if (data.weeklyAnimatedDates.containsKey(type)) {
        val date = data.weeklyAnimatedDates[type]
        if (date != null) {
            showReward && date.startOfDay() < startOfWeek
        } else {
            false
        }
    } else {
        showReward
    }

    /**
     * Finds today's day entry by comparing start-of-day values. Returns true only when that entry
     * has allAchieved and the daily animation date is null or on another day than today. When no
     * entry matches today, the result is false.
     */
    private fun hasPendingDailyAnimation(
        data: WeeklyAchievement,
        today: Date
    ): Boolean {
        data.days.find {
            today.startOfDay() == it.date.startOfDay()
        }?.run {
            if (allAchieved) {
                return data.dailyAnimatedDate.let {
                    it == null || it.startOfDay() != today.startOfDay()
                }
            }

            return false
        }

        return false
    }

    sealed class AchievementState(
        private val isShowRemainingCount: Boolean,
        val achievedStateList: List<Boolean>,
        val isShowReward: Boolean,
        private val shouldAnimation: Boolean,
        private val achievedCounts: Int,
        private val weeklyRewardGoal: Int
    ) {
        /**
         * Zero once the reward is shown; otherwise the weekly goal minus the achieved days. For
         * example, goal 5 with 3 true day flags gives 2. The result is not clamped, so more
         * achieved days than the goal gives a negative value.
         */
        val remainingCount get() = if (isShowReward) 0 else weeklyRewardGoal - achievedCounts

        abstract val isAnimating: Boolean

        /**
         * As in each subclass, the base receives the negation of showReward as
         * isShowRemainingCount and the number of true day flags as achievedCounts. This subclass
         * is the only one that exposes showReward publicly.
         */
        @StabilityInferred(parameters = 0)
        data class ReadArticle(
            val achievementThisWeek: List<Boolean>,
            val showReward: Boolean,
            private val shouldAnimation: Boolean,
            private val weeklyRewardGoal: Int
        ) : AchievementState(
            !showReward,
            achievementThisWeek,
            showReward,
            shouldAnimation,
            achievementThisWeek.count { it },
            weeklyRewardGoal
        ) {
            override val isAnimating = shouldAnimation
        }

        @StabilityInferred(parameters = 0)
        data class CommentThumbsUp(
            val achievementThisWeek: List<Boolean>,
            private val showReward: Boolean,
            private val shouldAnimation: Boolean,
            private val weeklyRewardGoal: Int
        ) : AchievementState(
            !showReward,
            achievementThisWeek,
            showReward,
            shouldAnimation,
            achievementThisWeek.count { it },
            weeklyRewardGoal
        ) {
            override val isAnimating = shouldAnimation
        }

        @StabilityInferred(parameters = 0)
        data class CommentPost(
            val achievementThisWeek: List<Boolean>,
            private val showReward: Boolean,
            private val shouldAnimation: Boolean,
            private val weeklyRewardGoal: Int
        ) : AchievementState(
            !showReward,
            achievementThisWeek,
            showReward,
            shouldAnimation,
            achievementThisWeek.count { it },
            weeklyRewardGoal
        ) {
            override val isAnimating = shouldAnimation
        }

        @StabilityInferred(parameters = 0)
        data class ArticleReaction(
            val achievementThisWeek: List<Boolean>,
            private val showReward: Boolean,
            private val shouldAnimation: Boolean,
            private val weeklyRewardGoal: Int
        ) : AchievementState(
            !showReward,
            achievementThisWeek,
            showReward,
            shouldAnimation,
            achievementThisWeek.count { it },
            weeklyRewardGoal
        ) {
            override val isAnimating = shouldAnimation
        }
    }

    /**
     * Compares only today and data, the same two values hashCode combines, so equal items hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThisWeeksAchievementViewItem) return false

        if (today != other.today) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = today.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String =
        "ThisWeeksAchievementViewItem(today=$today, data=$data)"
}
