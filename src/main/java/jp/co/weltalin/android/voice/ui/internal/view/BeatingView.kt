/*
 * Draws the voice screen's microphone circle and, while beating is on, a wave ring behind it sized
 * by the last volume. setConfig sets both paint colors. start and stopAnimations switch the ring
 * on and off, and stopAnimations also clears the level. onBeat uses postInvalidate, so it can be
 * called off the main thread. startAnimation scales the view to zero before calling the listener,
 * and resetState and release bring the scale back to 1.
 */
package jp.co.weltalin.android.voice.ui.internal.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import jp.co.weltalin.android.voice.ui.VoiceConfig
import views.RevealListener

/**
 * The microphone circle of the voice screen. While started, it draws a wave ring whose size
 * follows the volume given to onBeat (0..1).
 */
class BeatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val micPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var level = 0f
    private var beating = false

    fun setConfig(config: VoiceConfig) {
        micPaint.color = config.micColor
        wavePaint.color = config.waveColor
        invalidate()
    }

    fun resetState() {
        level = 0f
        beating = false
        scaleX = 1f
        scaleY = 1f
        invalidate()
    }

    fun release() {
        animate().cancel()
        resetState()
    }

    fun start() {
        beating = true
        invalidate()
    }

    fun stopAnimations() {
        beating = false
        level = 0f
        invalidate()
    }

    /**
     * Shrinks the circle away, then tells the listener.
     */
    fun startAnimation(listener: RevealListener?) {
        // Removes the ring first, so only the bare circle shrinks.
        stopAnimations()
        animate().scaleX(0f).scaleY(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationEnd()
            }
        }).start()
    }

    fun onBeat(volume: Float) {
        level = volume
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The radius is a quarter of the smaller side: a 200x300 view gives 50, and a volume of
        // 0.5 draws the ring at 75.
        val radius = minOf(cx, cy) / 2f
        if (beating) {
            canvas.drawCircle(cx, cy, radius * (1f + level), wavePaint)
        }
        canvas.drawCircle(cx, cy, radius, micPaint)
    }
}
