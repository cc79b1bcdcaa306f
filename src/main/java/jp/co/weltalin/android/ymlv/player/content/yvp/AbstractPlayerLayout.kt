/*
 * Defines what a player layout must provide. This covers setters for duration, progress, play
 * time, thumbnail, mute and orientation, plus switches between error, buffering, loading,
 * preparing and playing states. It also covers a timed hide of the controls. The back and scaling
 * buttons are exposed so a host can reach those views. The duration is kept in playerDuration so
 * subclasses can compute remaining time from it.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import jp.co.weltalin.android.ymlv.player.content.common.status.StatusManager

abstract class AbstractPlayerLayout(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    /**
     * Set by YvpPlayerView.setDuration, truncated to Int, and used there as the seek bar maximum
     * and as the base for remaining time.
     */
    protected var playerDuration = 0

    abstract val backButton: View

    abstract val scalingButton: View

    abstract fun setDuration(duration: Long)

    abstract fun setProgress(playTime: Long)

    abstract fun setDurationFromVideoData(duration: String?)

    abstract fun setPlayTime(playTime: Long)

    abstract fun setClickListener(listener: OnClickListener?)

    abstract fun setStatusManager(statusManager: StatusManager)

    abstract fun setThumbnail(thumbnail: Bitmap)

    abstract fun clearThumbnail()

    abstract fun setMuted(isMute: Boolean)

    abstract fun setFullscreen(portrait: Boolean)

    abstract fun showError()

    abstract fun showBuffering()

    abstract fun showIdle()

    abstract fun showLoading()

    abstract fun showPreparing()

    abstract fun showPlaying(isPlaying: Boolean)

    abstract fun showControls()

    abstract fun hideBuffering()

    abstract fun showStalled()

    abstract fun updatePlayback(isPlaying: Boolean)

    abstract fun resetToLoading()

    abstract fun hideControlsDelayed(delayed: Int)

    companion object {
        // Milliseconds: YvpPlayerView passes it to Handler.sendEmptyMessageDelayed, so controls
        // hide 3000 ms after being shown.
        const val DELAY_HIDE_CONTROLLERS = 3 * 1000
        // Fade-out length in milliseconds for the controls panel.
        const val ANIM_DURATION = 300L
    }
}
