/*
 * Immutable input for the medal row: per-day achievements indexed from Sunday, plus four reward
 * flags. The defaults show no achieved day and no reward.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement

data class ThisWeekAchievedMedalViewItem(
    val days: List<ActionProgramAchievement> = emptyList(),
    val showRewardForReadArticle: Boolean = false,
    val showRewardForCommentThumbsUp: Boolean = false,
    val showRewardForCommentPosts: Boolean = false,
    val showRewardForArticleReaction: Boolean = false
)
