/*
 * Image view that fades in each bitmap it is given: setImageBitmap passes the bitmap to the
 * superclass, then starts an alpha animation from fully transparent to opaque.
 */
package jp.co.weltalin.android.ads.dynamic

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView

internal class DynamicCarouselImageView
    : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var hasBitmap = false
    private val marker = Marker()

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)

        hasBitmap = true
        /**
         * fade in
         */
        val animation = AlphaAnimation(0.0f, 1.0f)
        // The duration is in milliseconds, and every call restarts the fade.
        animation.duration = 100
        startAnimation(animation)
    }

    private class Marker;

    companion object
}
