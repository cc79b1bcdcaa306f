/*
 * Inflates the playback control layout into a caller-supplied parent and switches the visibility
 * of its child views for the buffering, idle, playing, completed, stalled, loading and error
 * states. Every view is looked up once in the constructor and kept for the object's lifetime. The
 * state methods read the shared statusManager, which is a no-op instance until a caller assigns
 * another. Several of them finish through updateOverlay, which reveals the seek and skip buttons
 * only when a detail URL is reported. The spinner's background animation is started in showPlaying
 * and stopped in updatePlayback.
 */
package app.player.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import jp.co.weltalin.android.ymlv.R
import jp.co.weltalin.android.ymlv.player.content.common.status.NoOpStatusManager
import jp.co.weltalin.android.ymlv.player.content.common.status.StatusManager
import jp.co.weltalin.android.ymlv.player.content.common.view.DurationTextView

/**
 * Main playback control overlay.
 */
open class PlayerControlsView(context: Context, parent: ViewGroup) {

    val thumbnailView: ImageView
    var playToggle: ToggleButton
    var seekBar: SeekBar
    val elapsedText: TextView
    internal val durationText: DurationTextView
    var loadingProgress: ProgressBar
    var fullscreenToggle: ToggleButton
    var retryButton: Button
    val controlsContainer: ViewGroup
    val centerControls: View
    val durationContainer: View
    val bottomPanel: View

    /**
     * Read on each call to updateOverlay, showIdle and updatePlayback. Replacing it affects only
     * the next state change and does not redraw the current one.
     */
    var statusManager: StatusManager = NoOpStatusManager()

    private val overlayView: View
    private val touchArea: View
    private val progressBar: ProgressBar
    private val bufferingView: View

    private val playIndicator: View
    private val pauseView: View
    private val retryView: View
    private val errorView: View
    private val spinnerView: View
    private val seekArea: View
    private val rewindButton: View
    private val forwardButton: View
    private val prevButton: View
    private val nextButton: View
    private val muteToggle: ToggleButton
    private val volumeButton: View
    private val totalText: TextView
    private val lockButton: View
    private val closeButton: View

    init {
        // Inflation must come before the lookups below, because every view is found by searching
        // parent after the layout has been added to it.
        View.inflate(context, R.layout.a, parent)

        controlsContainer = parent.findViewById(R.id.y)
        thumbnailView = parent.findViewById(R.id.H)
        overlayView = parent.findViewById(R.id.s)

        progressBar = parent.findViewById(R.id.A)
        retryView = parent.findViewById(R.id.x)
        playIndicator = parent.findViewById(R.id.z)
        pauseView = parent.findViewById(R.id.E)
        seekArea = parent.findViewById(R.id.F)
        forwardButton = parent.findViewById(R.id.G)
        rewindButton = parent.findViewById(R.id.t)
        durationText = parent.findViewById(R.id.v)

        spinnerView = parent.findViewById(R.id.I)
        durationContainer = parent.findViewById(R.id.u)
        centerControls = parent.findViewById(R.id.r)
        bottomPanel = parent.findViewById(R.id.f)

        playToggle = parent.findViewById(R.id.l)
        elapsedText = parent.findViewById(R.id.g)
        totalText = parent.findViewById(R.id.a)

        seekBar = parent.findViewById(R.id.q)
        muteToggle = parent.findViewById(R.id.k)
        fullscreenToggle = parent.findViewById(R.id.p)
        bufferingView = parent.findViewById(R.id.m)

        touchArea = parent.findViewById(R.id.n)
        nextButton = parent.findViewById(R.id.o)
        prevButton = parent.findViewById(R.id.h)
        volumeButton = parent.findViewById(R.id.i)

        retryButton = parent.findViewById(R.id.e)
        errorView = parent.findViewById(R.id.B)
        lockButton = parent.findViewById(R.id.C)
        loadingProgress = parent.findViewById(R.id.J)
        closeButton = parent.findViewById(R.id.D)
    }

    // -- Overlay helper --

    private fun updateOverlay() {
        // Returns before touching any view when no detail URL is reported, so the skip, seek and
        // volume buttons keep their previous visibility. Nothing in this method ever hides the
        // skip and seek buttons.
        val hasDetail = statusManager.hasDetailUrl()
        if (!hasDetail) {
            return
        }

        forwardButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        rewindButton.visibility = View.VISIBLE
        prevButton.visibility = View.VISIBLE

        // The volume button is hidden once playback has completed and shown otherwise, but only
        // after the detail URL check above has passed.
        if (statusManager.isCompleted()) {
            volumeButton.visibility = View.GONE
        } else {
            volumeButton.visibility = View.VISIBLE
        }
    }

    // -- Spinner animation --

    private fun getSpinnerAnimation(): AnimationDrawable {
        // The layout must give the spinner view an AnimationDrawable background, or this cast
        // throws ClassCastException when start or stop is called.
        return spinnerView.background as AnimationDrawable
    }

    // -- Media-specific operations --

    open fun setMuted(isMute: Boolean) {
        muteToggle.isChecked = isMute
    }

    /**
     * The flag is inverted: true (portrait) unchecks the toggle and false checks it.
     */
    open fun setFullscreen(portrait: Boolean) {
        fullscreenToggle.isChecked = !portrait
    }

    // -- UI methods --

    open fun showError() {
        // Applies the idle layout, then also hides the retry button, which showIdle leaves
        // unchanged.
        showIdle()
        retryButton.visibility = View.GONE
    }

    /**
     * Shows the progress bar and hides the play, lock and toggle controls. It leaves the spinner,
     * centerControls and the other views as the previous state set them.
     */
    open fun showBuffering() {
        progressBar.visibility = View.VISIBLE
        playIndicator.visibility = View.GONE
        lockButton.visibility = View.GONE
        playToggle.visibility = View.GONE
    }

    open fun showIdle() {
        centerControls.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        errorView.visibility = View.GONE
        fullscreenToggle.visibility = View.VISIBLE
        updateOverlay()

        // When completed, the play toggle is hidden. It is shown only when playback is neither
        // completed nor buffering, and while buffering it keeps its previous visibility.
        if (statusManager.isCompleted()) {
            playToggle.visibility = View.GONE
        } else if (!statusManager.isBuffering()) {
            playToggle.visibility = View.VISIBLE
        }

        bottomPanel.visibility = View.GONE
    }

    /**
     * Delegates entirely to showLoading, so an override of showLoading also changes what this
     * method does.
     */
    fun resetToLoading() {
        showLoading()
    }

    /**
     * Matches showLoading except that retryView is hidden instead of shown, which leaves every
     * status view hidden.
     */
    open fun hideStatusViews() {
        centerControls.visibility = View.GONE
        retryView.visibility = View.GONE
        errorView.visibility = View.GONE
        retryButton.visibility = View.GONE
        fullscreenToggle.visibility = View.VISIBLE
        updateOverlay()
    }

    open fun updatePlayback(isPlaying: Boolean) {
        // The completed branch shows the thumbnail, overlay, pause and close views and makes
        // controlsContainer INVISIBLE, so it keeps its layout space. The else branch does not
        // restore the thumbnail, overlay or container; showPlaying does that.
        if (statusManager.isCompleted()) {
            playIndicator.visibility = View.GONE
            lockButton.visibility = View.GONE
            playToggle.visibility = View.GONE
            pauseView.visibility = View.VISIBLE
            bufferingView.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            loadingProgress.visibility = View.GONE
            thumbnailView.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            controlsContainer.visibility = View.INVISIBLE
        } else {
            playIndicator.visibility = View.VISIBLE
            lockButton.visibility = View.VISIBLE
            playToggle.visibility = View.VISIBLE
            pauseView.visibility = View.GONE
            bufferingView.visibility = View.GONE
            closeButton.visibility = View.GONE
            loadingProgress.visibility = View.VISIBLE
        }

        updateOverlay()
        progressBar.visibility = View.GONE

        // The spinner is stopped only when not playing. With isPlaying true, it keeps the state
        // that showPlaying gave it.
        if (!isPlaying) {
            spinnerView.visibility = View.GONE
            getSpinnerAnimation().stop()
        }
    }

    /**
     * Clears the completed-state views and shows the controls. With true, it hides the thumbnail,
     * overlay and progress bar and starts the spinner. With false, it only shows the progress bar
     * and leaves the thumbnail, overlay and spinner as they were.
     */
    open fun showPlaying(isPlaying: Boolean) {
        playIndicator.visibility = View.GONE
        lockButton.visibility = View.GONE
        pauseView.visibility = View.GONE
        bufferingView.visibility = View.GONE
        closeButton.visibility = View.GONE
        controlsContainer.visibility = View.VISIBLE
        playToggle.visibility = View.VISIBLE
        loadingProgress.visibility = View.VISIBLE
        updateOverlay()

        if (isPlaying) {
            thumbnailView.visibility = View.GONE
            overlayView.visibility = View.GONE
            progressBar.visibility = View.GONE
            spinnerView.visibility = View.VISIBLE
            getSpinnerAnimation().start()
        } else {
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the error view in place of the center controls and the retry view.
     */
    open fun showStalled() {
        retryView.visibility = View.GONE
        centerControls.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        retryButton.visibility = View.GONE
        fullscreenToggle.visibility = View.VISIBLE
        updateOverlay()
    }

    /**
     * Hides only these two views and leaves every other control unchanged.
     */
    open fun hideBuffering() {
        bufferingView.visibility = View.GONE
        bottomPanel.visibility = View.GONE
    }

    open fun showLoading() {
        retryView.visibility = View.VISIBLE
        centerControls.visibility = View.GONE
        errorView.visibility = View.GONE
        retryButton.visibility = View.GONE
        fullscreenToggle.visibility = View.VISIBLE
        updateOverlay()
    }

    /**
     * One listener serves all ten views, so it has to tell them apart by the clicked view, and
     * passing null clears all of them. playToggle, seekBar, fullscreenToggle, retryButton,
     * forwardButton and nextButton do not receive this listener.
     */
    fun setControlsClickListener(listener: View.OnClickListener?) {
        touchArea.setOnClickListener(listener)
        prevButton.setOnClickListener(listener)
        volumeButton.setOnClickListener(listener)
        rewindButton.setOnClickListener(listener)
        seekArea.setOnClickListener(listener)
        retryView.setOnClickListener(listener)
        muteToggle.setOnClickListener(listener)
        errorView.setOnClickListener(listener)
        lockButton.setOnClickListener(listener)
        closeButton.setOnClickListener(listener)
    }

    fun setDuration(duration: String?) {
        // Null or empty input hides both the duration text and its container. A later non-empty
        // value fills durationText and totalText but does not make a hidden container visible
        // again.
        if (!TextUtils.isEmpty(duration)) {
            durationText.text = duration
            totalText.text = duration
        } else {
            durationText.visibility = View.GONE
            durationContainer.visibility = View.GONE
        }
    }

    open fun clearThumbnail() {
        // FIT_XY stretches the placeholder drawable to the view bounds, while setThumbnail uses
        // FIT_CENTER to keep the bitmap's aspect ratio.
        thumbnailView.scaleType = ImageView.ScaleType.FIT_XY
        thumbnailView.setImageResource(R.drawable.a)
    }

    fun setThumbnail(thumbnail: Bitmap?) {
        thumbnailView.scaleType = ImageView.ScaleType.FIT_CENTER
        thumbnailView.setImageBitmap(thumbnail)
    }

    open fun setElapsedTime(duration: String) {
        // Writes totalText only for non-empty input, so an empty string leaves the last shown
        // value in place.
        if (!TextUtils.isEmpty(duration)) {
            totalText.text = duration
        }
    }

    companion object
}
