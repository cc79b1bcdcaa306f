/*
 * Shows today's achieved-goal medal. When AchievedTodaysGoalViewItem says the medal has not
 * animated today, it springs the medal in from half size and reports LevelAnimationEvent.Daily
 * when the vertical spring ends. animationStarted is set before the animation begins and is never
 * reset, so one holder plays the animation at most once, even when rebound. The container's click
 * handling is wired through bindClickListener on each bind.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView

class TodayAchievedViewHolder(view: View) : ActionProgramBaseViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.view_action_program_today_goal_accepted, parent,false)
    )

    private var animationStarted: Boolean = false
    private val medalImage = itemView.findViewById<NewsImageView>(R.id.today_achieved_image)
    private val container = itemView.findViewById<View>(R.id.today_achieved_container)


    /**
     * Both axes start at 0.5 and spring to full size with high bounce and low stiffness; only the
     * Y spring has an end listener, so each call reports Daily once.
     */
    private fun animateScaleIn(sender: View, onAnimation: ((LevelAnimationEvent) -> Unit)) {
        val animationX = SpringAnimation(sender, DynamicAnimation.SCALE_X, 1f).apply { this.setStartValue(0.5f) }
        val animationY = SpringAnimation(sender, DynamicAnimation.SCALE_Y, 1f).apply { this.setStartValue(0.5f) }
        animationX.spring.apply {
            dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
            stiffness = SpringForce.STIFFNESS_LOW
        }
        animationY.spring.apply {
            dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
            stiffness = SpringForce.STIFFNESS_LOW
        }

        animationX.start()
        animationY.start()
        animationY.addEndListener { _,_, _, _ ->
            onAnimation.invoke(LevelAnimationEvent.Daily)
        }
    }


    fun bindItem(
        item: AchievedTodaysGoalViewItem,
        onAnimation: ((LevelAnimationEvent) -> Unit),
        onClick: ((AchievementClickTarget) -> Unit)
    ) {
        // A missing medal view skips everything, including the click wiring.
        if (medalImage == null) return
        if (item.isAnimationNeeded() && !animationStarted) {
            // Set before starting so that a rebind during the spring does not start a second one.
            animationStarted = true
            animateScaleIn(medalImage, onAnimation)
        }
        bindClickListener(container, item, onClick)
    }
}
