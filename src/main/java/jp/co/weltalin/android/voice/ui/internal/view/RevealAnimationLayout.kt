package jp.co.weltalin.android.voice.ui.internal.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import views.RevealListener
import kotlin.math.hypot

/**
 * The root of the voice screen: shows itself with a circular reveal from a point, or fades in and
 * out. The listener is told when the animation ends.
 */
class RevealAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private fun listenerAdapter(listener: RevealListener?) = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            listener?.onAnimationEnd()
        }
    }

    fun reveal(cx: Float, cy: Float, listener: RevealListener?) {
        alpha = 1f
        // Not laid out yet: reveal once the size is known.
        post {
            val radius = hypot(width.toDouble(), height.toDouble()).toFloat()
            val animator = ViewAnimationUtils.createCircularReveal(this, cx.toInt(), cy.toInt(), 0f, radius)
            animator.addListener(listenerAdapter(listener))
            animator.start()
        }
    }

    fun fadeIn(listener: RevealListener?) {
        alpha = 0f
        animate().alpha(1f).setListener(listenerAdapter(listener)).start()
    }

    fun fadeOut(listener: RevealListener) {
        animate().alpha(0f).setListener(listenerAdapter(listener)).start()
    }
}
