/*
 * Shows a user-level icon, playing a level-change Lottie animation once per holder when the bound
 * item asks for it and reporting its end as LevelAnimationEvent.LevelChange.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import jp.co.weltalin.android.news.R

class LottieAnimationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val animationView: LottieAnimationView? = itemView.findViewById(R.id.animation_view)
    private var animated: Boolean = false

    fun bind(item: UserLevelBannerViewItem, onAnimation: (LevelAnimationEvent) -> Unit) {
        val animationRes = item.getAnimationRes()
        // Example: previous Level1, current Level2 and no animated date give level_up_from_1_to_2,
        // and the animation plays if this holder has not finished one.
        if (animationRes != null && item.shouldAnimate() && !animated) {
            // Clears listeners from an earlier bind so a rebound holder does not fire stale
            // callbacks.
            animationView?.removeAllAnimatorListeners()
            animationView?.setAnimation(animationRes)
            animationView?.playAnimation()
            animationView?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Only completion sets the flag; a cancelled run leaves it false so a later
                    // bind can play again.
                    animated = true
                    onAnimation(LevelAnimationEvent.LevelChange)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            animationView?.setImageResource(item.getIconRes())
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.lottie_view_holder,
            parent,
            false
        )
    ) {}
}
