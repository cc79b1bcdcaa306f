/*
 * Fills a row of seven day medals and four weekly reward medals by setting each image's drawable
 * level from a ThisWeekAchievedMedalViewItem. The image views are looked up once when the holder
 * is created, so bind only sets levels and can run again each time the holder is reused. bind
 * returns the item it was given.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class ThisWeekAchievedMedalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_action_program_medal, parent, false)
    )

    /**
     * The order, Sunday first, matches the index i used in bind and the order of days.
     */
    private val dayImages = listOf(
        view.findViewById<ImageView>(R.id.sun),
        view.findViewById<ImageView>(R.id.mon),
        view.findViewById<ImageView>(R.id.tue),
        view.findViewById<ImageView>(R.id.wed),
        view.findViewById<ImageView>(R.id.thu),
        view.findViewById<ImageView>(R.id.fri),
        view.findViewById<ImageView>(R.id.sat)
    )

    private val rewardImages = listOf(
        view.findViewById<ImageView>(R.id.weeklyGoalArticle),
        view.findViewById<ImageView>(R.id.weeklyGoalNiceArticle),
        view.findViewById<ImageView>(R.id.weeklyGoalNiceComment),
        view.findViewById<ImageView>(R.id.weeklyGoalPostComment)
    )

    private fun setMedalLevel(medalImage: ImageView?, showReward: Boolean, actionIndex: Int) {
        // Hidden rewards use level 0; shown ones use the index the caller passes, 1 to 4.
        val level = if (showReward) actionIndex else 0
        medalImage?.setImageLevel(level)
    }

    fun bind(data: ThisWeekAchievedMedalViewItem): ThisWeekAchievedMedalViewItem {
        // Days whose actions were all achieved show the last level; others show their own index
        for (i in 0..6) {
            // A day past the end of days counts as not achieved. For example, with three entries
            // where entry 1 has allAchieved, Monday gets level 7 and Friday level 5.
            val level = if (i < data.days.count() && data.days[i].allAchieved) ITEM_COUNT - 1 else i
            dayImages[i]?.setImageLevel(level)
        }

        setMedalLevel(rewardImages[0], data.showRewardForReadArticle, 1)
        setMedalLevel(rewardImages[1], data.showRewardForArticleReaction, 2)
        setMedalLevel(rewardImages[2], data.showRewardForCommentThumbsUp, 3)
        setMedalLevel(rewardImages[3], data.showRewardForCommentPosts, 4)
        return data
    }

    companion object {
        const val ITEM_COUNT = 8
    }
}
