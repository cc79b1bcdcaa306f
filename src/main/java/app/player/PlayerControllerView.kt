/*
 * Defines, as an abstract FrameLayout, what a player controller overlay must provide: state
 * queries for scaling, thumbnail and error display, the buttons tied to them, update and scale
 * listeners, orientation switching and toggling of the visible overlay.
 */
package app.player

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * 再生ビューに表示するコントローラ
 */
abstract class PlayerControllerView(context: Context) : FrameLayout(context) {

    abstract fun isScaled(): Boolean
    abstract fun isThumbnailShown(): Boolean
    abstract fun isErrorShown(): Boolean

    abstract val scaleButton: View
    abstract val thumbnailBackButton: View
    abstract val errorBackButton: View
    abstract val backButton: View

    abstract fun setOnUpdateListener(listener: OnUpdateListener)
    abstract fun setOnScaleListener(listener: OnScaleListener)

    abstract fun setOrientation(portrait: Boolean)

    abstract fun showControls()
    abstract fun hideControls()
    abstract fun showThumbnail()
    abstract fun hideThumbnail()
    abstract fun showError()

    interface OnUpdateListener {
        // The meaning of the returned Boolean is left to whatever code invokes this listener.
        fun onUpdate(): Boolean
    }

    interface OnScaleListener {
        fun onClick(view: View)
    }
}
