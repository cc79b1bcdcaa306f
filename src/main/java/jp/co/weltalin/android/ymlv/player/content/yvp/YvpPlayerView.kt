/*
 * Implements the player layout on a PlayerControlsView, pushing duration, progress and time text
 * into its widgets and routing state changes to it. showControls makes the bottom panel visible,
 * and hideControlsDelayed queues message 0 on hideHandler. That handler starts a fade whose
 * listener finally sets the panel INVISIBLE. The handler, showControls and the window hooks all
 * read the StatusManager that controlsView holds, which setStatusManager replaces. release undoes
 * the listeners and content set up here and in init.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.SeekBar
import jp.co.weltalin.android.ymlv.player.content.common.status.StatusManager
import app.player.view.PlayerControlsView
import app.media.TimeFormatter

internal open class YvpPlayerView(context: Context, attrs: AttributeSet?) : AbstractPlayerLayout(context, attrs),
    TextWatcher {

    /**
     * Created with this view as its second argument; every widget touched below belongs to it.
     */
    var controlsView: PlayerControlsView = PlayerControlsView(this.context, this)
    /**
     * One animation reused for every fade; its listener switches between fadeOutAnimationListener
     * and null.
     */
    private val fadeOutAnimation = AlphaAnimation(1f, 0f)
    /**
     * Used only to defer the thumbnail check in onDetachedFromWindow to a later main-thread pass.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Fades the bottom panel out unless playback is completed or paused
    private val hideHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            // A message that arrives after the panel is already hidden does nothing, so the fade
            // does not replay.
            if (controlsView.bottomPanel.visibility != VISIBLE) {
                return
            }
            if (!controlsView.statusManager.isCompleted() &&
                !controlsView.statusManager.isPaused()
            ) {
                // The listener is attached only when a fade starts, so showControls can clear it
                // and cancel a running fade without the panel ending up INVISIBLE.
                fadeOutAnimation.setAnimationListener(fadeOutAnimationListener)
                controlsView.bottomPanel.startAnimation(fadeOutAnimation)
            }
        }
    }

    init {
        // Lets onTextChanged reveal durationContainer once the remaining time is first written.
        controlsView.durationText.addTextChangedListener(this)
        fadeOutAnimation.duration = ANIM_DURATION
    }


    override val backButton: View
        get() = controlsView.retryButton

    override val scalingButton: View
        get() = controlsView.fullscreenToggle

    override fun setDuration(duration: Long) {
        // Truncates to Int, and the same value becomes the max of both bars, so setProgress must
        // use the same unit.
        playerDuration = duration.toInt()
        controlsView.seekBar.max = playerDuration
        controlsView.loadingProgress.max = playerDuration
        controlsView.setElapsedTime(TimeFormatter.formatDuration(playerDuration))
    }

    /**
     * Keeps the seek bar and loading bar at the same position.
     */
    override fun setProgress(playTime: Long) {
        val progress = playTime.toInt()
        controlsView.seekBar.progress = progress
        controlsView.loadingProgress.progress = progress
    }

    override fun setDurationFromVideoData(duration: String?) {
        controlsView.setDuration(duration)
    }

    override fun setPlayTime(playTime: Long) {
        val progress = playTime.toInt()
        controlsView.elapsedText.text = TimeFormatter.formatDuration(progress)
        // Remaining time: with playerDuration 90000 and playTime 30000 this formats 60000. It
        // turns negative when playTime passes the duration.
        controlsView.durationText.text = TimeFormatter.formatDuration(playerDuration - progress)
    }

    /**
     * One listener goes to every clickable control area; passing null clears them all, as release
     * does.
     */
    override fun setClickListener(listener: OnClickListener?) {
        controlsView.centerControls.setOnClickListener(listener)
        controlsView.bottomPanel.setOnClickListener(listener)
        controlsView.playToggle.setOnClickListener(listener)
        controlsView.fullscreenToggle.setOnClickListener(listener)
        controlsView.setControlsClickListener(listener)
    }

    open fun setSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        controlsView.seekBar.setOnSeekBarChangeListener(listener)
    }

    override fun setStatusManager(statusManager: StatusManager) {
        controlsView.statusManager = statusManager
    }

    override fun setThumbnail(thumbnail: Bitmap) {
        controlsView.setThumbnail(thumbnail)
    }

    override fun clearThumbnail() {
        controlsView.clearThumbnail()
    }

    override fun setMuted(isMute: Boolean) {
        controlsView.setMuted(isMute)
    }

    override fun setFullscreen(portrait: Boolean) {
        controlsView.setFullscreen(portrait)
    }

    override fun showError() {
        controlsView.showError()
    }

    override fun showBuffering() {
        controlsView.showBuffering()
    }

    override fun showIdle() {
        controlsView.showIdle()
    }

    override fun resetToLoading() {
        controlsView.resetToLoading()
    }

    override fun showPreparing() {
        controlsView.hideStatusViews()
    }

    /**
     * Unchecks the play toggle, then shows the controls, which schedule their own hide.
     */
    override fun updatePlayback(isPlaying: Boolean) {
        controlsView.updatePlayback(isPlaying)
        controlsView.playToggle.isChecked = false
        showControls()
    }

    /**
     * Checks the toggle and schedules the controls to hide after DELAY_HIDE_CONTROLLERS.
     */
    override fun showPlaying(isPlaying: Boolean) {
        controlsView.showPlaying(isPlaying)
        controlsView.playToggle.isChecked = true
        hideControlsDelayed(DELAY_HIDE_CONTROLLERS)
    }

    override fun showStalled() {
        controlsView.showStalled()
    }

    override fun hideBuffering() {
        controlsView.hideBuffering()
    }

    override fun showLoading() {
        controlsView.showLoading()
    }

    override fun hideControlsDelayed(delayed: Int) {
        // Keeps at most one hide pending: an earlier message 0 is dropped, so each call restarts
        // the delay.
        if (hideHandler.hasMessages(0)) {
            hideHandler.removeMessages(0)
        }
        hideHandler.sendEmptyMessageDelayed(0, delayed.toLong())
    }

    override fun showControls() {
        // Controls show only in full screen or when the status code is 1, and then only if the
        // status manager allows them.
        if (!controlsView.statusManager.isFullScreen() &&
            controlsView.statusManager.getStatusCode() != 1
        ) {
            return
        }
        if (!controlsView.statusManager.isShowControl()) {
            return
        }
        // The listener is cleared before cancel because cancelling a running animation reports its
        // end, which would otherwise set the panel INVISIBLE right after it is shown here.
        fadeOutAnimation.setAnimationListener(null)
        fadeOutAnimation.cancel()
        controlsView.bottomPanel.visibility = VISIBLE
        // Restarts the 3000 ms countdown on every call, so repeated calls keep the panel visible.
        hideControlsDelayed(DELAY_HIDE_CONTROLLERS)
    }

    /**
     * A getter, so each access creates a new listener object.
     */
    private val fadeOutAnimationListener: Animation.AnimationListener
        get() = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // Only a completed fade hides the panel; the animation itself does not keep the
                // view transparent afterwards.
                controlsView.bottomPanel.visibility = INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The first remaining-time text written makes the duration area visible, and later writes
        // find it already visible.
        if (controlsView.durationContainer.visibility != VISIBLE) {
            controlsView.durationContainer.visibility = VISIBLE
        }
    }

    override fun afterTextChanged(s: Editable) {}

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach marks the main view as the active player view in the status manager.
        controlsView.statusManager.setPlayerView(StatusManager.PlayerViewType.MAIN)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs on a later main-thread pass after detach returns; a player that is paused by then
        // shows its thumbnail.
        mainHandler.post {
            if (controlsView.statusManager.isPaused()) {
                controlsView.thumbnailView.visibility = VISIBLE
            }
        }
    }

    /**
     * Adds the playback view full width with wrapped height, centred in controlsContainer.
     */
    open fun addPlayerView(player: View) {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        controlsView.controlsContainer.addView(player, params)
    }

    /**
     * Removes the playback view and thumbnail image and clears the retry, click, seek and
     * text-change listeners.
     */
    open fun release() {
        controlsView.controlsContainer.removeAllViews()
        controlsView.thumbnailView.setImageBitmap(null)
        controlsView.retryButton.setOnClickListener(null)
        controlsView.durationText.removeTextChangedListener(this)
        controlsView.setControlsClickListener(null)
        setClickListener(null)
        setSeekBarChangeListener(null)
    }

    companion object {
        /**
         * The factory also makes the layout take its drawable state from its children.
         */
        fun create(context: Context, attrs: AttributeSet?): YvpPlayerView {
            val playerView = YvpPlayerView(context, attrs)
            playerView.setAddStatesFromChildren(true)
            return playerView
        }
    }
}
