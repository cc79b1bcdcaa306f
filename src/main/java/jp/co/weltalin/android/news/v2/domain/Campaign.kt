/*
 * Models campaign state as a sealed hierarchy in which each subclass decides through canApply
 * whether its conditions are met. ActionProgram derives banner, tooltip, dialog and animation
 * decisions from four achievement flags, each paired with an optional achievement date, plus the
 * current UserLevel and the login state. Most of its display checks also require login.
 * ReactionsCampaign decides whether to show its dialog from whether the user has reactions. All
 * properties are read-only, so callers build a new instance to reflect changed state.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.ext.startOfDay
import java.util.Date

sealed class Campaign(val isStart: Boolean) {

    class ActionProgram(
        isStart: Boolean = false,
        private val isShowedDialog: Boolean = false,
        private val allowShowDialog: Boolean = false,
        val achievedReactions: Pair<Boolean, Date?> = false to null,
        val achievedCommentVote: Pair<Boolean, Date?> = false to null,
        val achievedCommentPost: Pair<Boolean, Date?> = false to null,
        val achievedLevel: Pair<Boolean, Date?> = false to null,
        val currentLevel: UserLevel = UserLevel.Level1,
        val isLogin: Boolean = false,
        private val animatedDate: Date? = null,
    ) : Campaign(isStart) {

        companion object {
            const val LEVEL2 = "level2"
            const val LEVEL3 = "level3"
            const val REACTION = "reaction"
            const val COMMENT_VOTE = "commentVote"
            const val COMMENT_POST = "commentPost"
        }

        /**
         * 何らかの達成をしたか.
         */
        override fun canApply(): Boolean =
            achievedReactions.first || achievedCommentPost.first || achievedCommentVote.first || achievedLevel.first

        fun canApplyAchievedTopBanner() = (isAchievedTooltipDisplayAction() && isLogin)

        fun canApplyAchievedArticleBottomBanner() = achievedReactions.first && isLogin

        fun displayAchievementLevel2(): Boolean = currentLevel == UserLevel.Level2 && isLogin

        fun displayAchievementLevel3(): Boolean = currentLevel == UserLevel.Level3 && isLogin

        fun displayAchievementReactions(): Boolean = achievedReactions.first && isLogin

        fun displayAchievementCommentVote(): Boolean = achievedCommentVote.first && isLogin

        fun displayAchievementCommentPost(): Boolean = achievedCommentPost.first && isLogin

        /**
         * @return true if the current level is not the first level
         */
        fun isOverLevel2() = currentLevel != UserLevel.Level1

        /**
         * Unlike canApply, this checks isOverLevel2 instead of achievedLevel.first. A Level2 user
         * whose achievedLevel flag is false still counts here.
         */
        fun isAchievedTooltipDisplayAction(): Boolean =
            achievedReactions.first || achievedCommentPost.first || achievedCommentVote.first || isOverLevel2()

        fun isBeforeActionToolTipHideTime(campaignToolTipHideDate: Date): Boolean {
            val reactionAchievedTime = achievedReactions.second
            val commentPostAchievedTime = achievedCommentPost.second
            val commentVoteAchievedTime = achievedCommentVote.second
            val levelAchievedTime = achievedLevel.second

            // An achievement counts only if its flag is set and its date is strictly after the
            // hide date. A null date, or one equal to the hide date, makes that term false. The
            // level term uses isOverLevel2 rather than achievedLevel.first.
            return (achievedReactions.first && reactionAchievedTime?.after(campaignToolTipHideDate) == true) ||
                (achievedCommentPost.first && commentPostAchievedTime?.after(campaignToolTipHideDate) == true) ||
                (achievedCommentVote.first && commentVoteAchievedTime?.after(campaignToolTipHideDate) == true) ||
                (isOverLevel2() && levelAchievedTime?.after(campaignToolTipHideDate) == true)
        }

        /**
         * Only level progress can trigger this dialog. Reactions or comment achievements alone
         * never do.
         */
        fun needShowDialog() = !isShowedDialog && allowShowDialog && isOverLevel2() && isStart

        /**
         * Compares the startOfDay values of the two dates. The result is true when nothing has
         * been animated yet (animatedDate is null) or the last animation fell on another day. An
         * animation earlier the same day gives false.
         */
        fun shouldStartAchievedAnimation(today: Date = Date()): Boolean = animatedDate?.startOfDay() != today.startOfDay()

        /**
         * Login is checked first, so a logged-out user gets LOGOUT even with achievements.
         */
        fun getLottieInfoState(): State = if (isLogin) {
            if (canApply()) State.ACHIEVED else State.NOT_ACHIEVED
        } else {
            State.LOGOUT
        }

        enum class State {
            LOGOUT, NOT_ACHIEVED, ACHIEVED
        }
    }

    class ReactionsCampaign(
        isStart: Boolean,
        private val isShowedDialog: Boolean,
        private val allowShowDialog: Boolean,
        private val hasReactions: Boolean
    ) : Campaign(isStart) {

        companion object {
            const val CAMPAIGN_PATH = "newsapp202109"
        }

        override fun canApply() = hasReactions

        /**
         * Unlike ActionProgram, this dialog depends on canApply, that is, on hasReactions.
         */
        fun needShowDialog() = !isShowedDialog && allowShowDialog && canApply() && isStart
    }

    /**
     * Whether the campaign's conditions are met.
     */
    abstract fun canApply(): Boolean
}
