/*
 * Binds one campaign row of the action program list. bind reads the campaign's Lottie state to
 * choose the icon, title and achievement group, and sets badge selection and login labels from the
 * campaign's display flags. In the achieved state it may play a one-shot Lottie animation through
 * animateLottie, which reports completion through the onAnimation callback. The animated flag is
 * the only state shared between bind calls, and because it lives on the holder it survives
 * recycling.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.ext.playLottieAnimation

class ActionProgramCampaignModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val container: FrameLayout? = itemView.findViewById(R.id.frame)
    private val icon: NewsImageView? = itemView.findViewById(R.id.icon)
    private val readArticleBadge: NewsImageView? = itemView.findViewById(R.id.readArticleBadge)
    private val commentVoteBadge: NewsImageView? = itemView.findViewById(R.id.commentVoteBadge)
    private val commentPostBadge: NewsImageView? = itemView.findViewById(R.id.commentPostBadge)
    private val level2Badge: NewsImageView? = itemView.findViewById(R.id.level2Badge)
    private val level3Badge: NewsImageView? = itemView.findViewById(R.id.level3Badge)
    private val readArticleLabel: View? = itemView.findViewById(R.id.readArticleLabel)
    private val loginLabel: View? = itemView.findViewById(R.id.loginLabel)
    private val titleText: NewsTextView? = itemView.findViewById(R.id.titleText)
    private val achievementGroup: Group? = itemView.findViewById(R.id.achievementGroup)
    private val lottieView: LottieAnimationView? = itemView.findViewById(R.id.lottie)
    /**
     * Set once the achieved animation ends; after that the holder shows a static drawable instead
     * of replaying.
     */
    private var animated: Boolean = false

    private fun animateLottie(onAnimation: () -> Unit) {
        if (animated) {
            lottieView?.setImageResource(R.drawable.top_active_comment_toppage_01)
            return
        }
        // onAnimation is invoked before the flag is set, inside the end callback handed to
        // playLottieAnimation.
        lottieView?.playLottieAnimation(R.raw.comment_action_count_toppage, onAnimationEnd = {
            onAnimation.invoke()
            animated = true
        })
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.action_program_campaign_module_item_view, parent, false)
    ) {
    }

    fun bind(
        data: ActionProgramCampaignViewItem,
        onClick: (ActionProgramState) -> Unit,
        onAnimation: (ActionProgramTrigger) -> Unit
    ): ActionProgramCampaignViewItem {
        // Reset to GONE first so a recycled holder bound to a non-achieved campaign does not keep
        // these views shown.
        titleText?.setVisibility(View.GONE)
        achievementGroup?.setVisibility(View.GONE)
        val iconRes = when (data.campaign.getLottieInfoState()) {
            Campaign.ActionProgram.State.ACHIEVED -> {
                titleText?.setVisibility(View.VISIBLE)
                achievementGroup?.setVisibility(View.VISIBLE)
                // Without this flag the achieved icon is set but no animation starts.
                if (data.campaign.shouldStartAchievedAnimation()) {
                    animateLottie {
                        onAnimation(ActionProgramTrigger)
                    }
                }
                R.drawable.deal_list_38
            }
            Campaign.ActionProgram.State.NOT_ACHIEVED -> R.drawable.deal_list_36
            Campaign.ActionProgram.State.LOGOUT -> R.drawable.deal_list_39
        }
        icon?.setImageResource(iconRes)
        // The click hands the caller data.item, not the view item itself.
        container?.setOnClickListener { onClick(data.item) }
        // The two labels are exclusive: logged out shows readArticleLabel, logged in shows
        // loginLabel.
        readArticleLabel?.setVisibility(if (!data.campaign.isLogin) View.VISIBLE else View.GONE)
        loginLabel?.setVisibility(if (data.campaign.isLogin) View.VISIBLE else View.GONE)
        readArticleBadge?.setSelected(data.campaign.displayAchievementReactions())
        commentVoteBadge?.setSelected(data.campaign.displayAchievementCommentVote())
        commentPostBadge?.setSelected(data.campaign.displayAchievementCommentPost())
        val level2 = data.campaign.displayAchievementLevel2()
        val level3 = data.campaign.displayAchievementLevel3()
        // Level 3 implies level 2 here: with level3 true and level2 false, both badges are
        // selected.
        level2Badge?.setSelected(level2 || level3)
        level3Badge?.setSelected(level3)
        // Returns the same item it was given.
        return data
    }
}
