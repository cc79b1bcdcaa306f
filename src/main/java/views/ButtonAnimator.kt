/*
 * Keeps one running scale pulse for each view in a map; start first replaces any pulse the view
 * already has, and stop cancels it and resets the scale to 1.
 */
package views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View

/**
 * Pulses a button (scale 1 to 1.1 and back) until stop() is called for the same view.
 */
class ButtonAnimator(context: Context) {
    private val animators = HashMap<View, ObjectAnimator>()

    fun start(view: View) {
        stop(view)
        val animator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f).apply {
            duration = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            // Only SCALE_X is animated, so copying it to scaleY on each frame makes the pulse
            // uniform.
            addUpdateListener { view.scaleY = view.scaleX }
        }
        animators[view] = animator
        animator.start()
    }

    fun stop(view: View) {
        animators.remove(view)?.cancel()
        view.scaleX = 1f
        view.scaleY = 1f
    }

    private val context = context.applicationContext
}
