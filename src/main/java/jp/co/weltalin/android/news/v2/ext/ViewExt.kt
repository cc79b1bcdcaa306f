/*
 * Holds view helpers: one loads a Lottie animation resource, routes its animator events to
 * optional callbacks and starts playback; the other rewrites a view's margins.
 */
package jp.co.weltalin.android.news.v2.ext

import android.animation.Animator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView

/**
 * Lottieアニメーションを設定し、各コールバックを通知するリスナーを登録する
 */
fun LottieAnimationView.playLottieAnimation(
    lottieRes: Int,
    onAnimationStart: ((Animator) -> Unit)? = null,
    onAnimationEnd: ((Animator) -> Unit)? = null,
    onAnimationCancel: ((Animator) -> Unit)? = null,
    onAnimationRepeat: ((Animator) -> Unit)? = null
) {
    // Clearing earlier listeners first keeps repeated calls on the same view from also firing the
    // callbacks passed in before.
    removeAllAnimatorListeners()
    setAnimation(lottieRes)
    addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            if (onAnimationStart != null) onAnimationStart(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            if (onAnimationEnd != null) onAnimationEnd(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
            if (onAnimationCancel != null) onAnimationCancel(animation)
        }

        override fun onAnimationRepeat(animation: Animator) {
            if (onAnimationRepeat != null) onAnimationRepeat(animation)
        }
    })
    playAnimation()
}

/**
 * Each omitted side keeps the view's current margin, or 0 when its params carry no margins; e.g.
 * setMargins(top = 8) on margins 4, 2, 4, 2 gives 4, 8, 4, 2. Only LinearLayout params are
 * changed, and those are also set to top gravity; any other params are left untouched.
 */
fun View.setMargins(
    start: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    end: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    val params = layoutParams
    if (params is LinearLayout.LayoutParams) {
        params.marginStart = start
        params.topMargin = top
        params.marginEnd = end
        params.bottomMargin = bottom
        params.gravity = Gravity.TOP
        // Reassigning the params makes the view request a layout with the new values.
        layoutParams = params
    }
}
