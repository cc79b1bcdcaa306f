/*
 * Hosts one video player inside a PlayerControllerView and ties its controls, playback state and
 * ad-event callbacks together for the item described by data. A YvpPlayer and a YvpPlayerView
 * arrive through attachMainPlayerView, which releases whatever was attached before, wires the view
 * as the control layout and starts listening for the audio-becoming-noisy broadcast. If no player
 * is attached, hideThumbnail loads one through YvpPlayerLauncher, whose onSuccess or onError
 * callback picks what happens next. Player callbacks flow through stateListener into the shared
 * StatusManager, and clicks, seek-bar drags and visibility changes read that same manager to
 * choose between play, mute, reset and error display. Each of these steps also reports a
 * PlaybackEvent snapshot to the NativeAdEventListener.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import android.widget.ToggleButton
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import ads.callback.NativeAdEventListener
import app.ad.event.ErrorEvent
import app.ad.event.PlaybackEvent
import app.ad.event.VideoData
import app.media.AudioFocusManager
import app.media.ThumbnailLoader
import playerapi.VideoPlayer.AspectRatio
import app.player.PlayerControllerView
import app.player.PlayerControllerView.OnScaleListener
import app.player.PlayerControllerView.OnUpdateListener
import app.player.callback.PlayerStateListener
import app.player.pool.PlayerPool
import app.videoads.wrapper.VideoAdManager
import jp.co.weltalin.android.videoads.util.VisibilityCalculator
import jp.co.weltalin.android.ymlv.R
import jp.co.weltalin.android.ymlv.YMLVManager
import jp.co.weltalin.android.ymlv.player.content.common.status.DefaultStatusManager
import jp.co.weltalin.android.ymlv.player.content.common.status.StatusManager
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.YvpPlayer
import jp.co.weltalin.android.yvp.player.state.YvpAudioState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerType
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo

/**
 * The view reports itself as the click, seek-bar, load and thumbnail listener, so every callback
 * from the attached controls and loaders comes back into the methods below.
 */
@SuppressLint("ViewConstructor")
internal open class YvpPlayerView2 internal constructor(context: Context, private val data: VideoData) :
    PlayerControllerView(context),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    YvpPlayerLauncher.LoadListener,
    ThumbnailLoader.Listener {
    /**
     * Player currently bound to this view; null before attachMainPlayerView and after
     * releasePlayer, in which case most playback methods return early.
     */
    private var player: YvpPlayer? = null
    /**
     * Layout that receives UI state updates; attachControls points it at mainPlayerView, and every
     * use checks it for null first.
     */
    private var controlView: AbstractPlayerLayout? = null

    internal fun getMainPlayerView(): YvpPlayerView? {
        return mainPlayerView
    }

    /**
     * Control layout handed in by attachMainPlayerView; it is the only source for controlView and
     * for the back and scale buttons.
     */
    private var mainPlayerView: YvpPlayerView? = null

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getErrorPlayerView(): ArticleData? {
        return errorPlayerView
    }

    /**
     * Set only through setErrorPlayerView; while non-null, isThumbnailShown is true and
     * updateErrorView drives its statusView from the status code.
     */
    private var errorPlayerView: ArticleData? = null
    /**
     * Receives every ad-style event; cleared by reset and replaced by setOnPlayerViewListener, and
     * each call site checks it for null first.
     */
    private var listener: NativeAdEventListener? = null

    internal fun getScaleListener(): OnScaleListener? {
        return scaleListener
    }

    private var scaleListener: OnScaleListener? = null

    internal fun getUpdateListener(): OnUpdateListener? {
        return updateListener
    }

    private var updateListener: OnUpdateListener? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var bitmapThumbnail: Bitmap? = null

    internal fun getUpdatedScreenName(): String? {
        return updatedScreenName
    }

    /**
     * Screen name that arrived while no player was attached; attachMainPlayerView passes it to the
     * new player and clears it.
     */
    private var updatedScreenName: String? = null
    /**
     * Set in onPlay from the paused status and read in onSeek, which skips the onAdCompleted event
     * while it is true; every other player callback resets it to false.
     */
    private var buffering = false

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getPlayerType(): YvpPlayerType {
        return playerType
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun setStatusManager(statusManager: StatusManager) {
        this.statusManager = statusManager
    }

    /**
     * Only ever assigned MAIN in the shown code, in resetMainPlayerView.
     */
    private var playerType = YvpPlayerType.MAIN
    /**
     * Shared with mainPlayerView in attachControls; replacing it later through setStatusManager
     * does not reach a view that is already attached.
     */
    private var statusManager: StatusManager = DefaultStatusManager()
    /**
     * Progress ticker on the main looper: each message refreshes the play time and queues the next
     * one PROGRESS_DELAY ms later, so once started it repeats until stopProgressUpdates removes
     * the pending message.
     */
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            updatePlayTime()
            sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_DELAY)
        }
    }
    /**
     * Reacts only to ACTION_AUDIO_BECOMING_NOISY, and only when the current snapshot reports the
     * player as not muted; in that case it calls showThumbnail.
     */
    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == it && !playerViewInfo.isMute) {
                    showThumbnail()
                }
            }
        }
    }

    init {
        // Lets the drawable state of this view include the states of its children.
        setAddStatesFromChildren(true)
        // statusManager is declared above this block, so it is already initialised here; an empty
        // or null detailUrl records that there is no detail link.
        statusManager.setHasDetailUrl(!TextUtils.isEmpty(data.detailUrl))
    }

    private fun registerNoisyReceiver(context: Context) {
        // From API 33 a runtime-registered receiver must declare whether it is exported, so the
        // flag variant is required there; older levels use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        }
    }

    private fun releaseMainPlayerView() {
        mainPlayerView?.release()
    }

    private fun releasePlayer() {
        // Clears the child views before dropping references to them, so views that have been
        // released are never left attached.
        if (childCount > 0) {
            removeAllViews()
        }
        releaseMainPlayerView()
        mainPlayerView = null
        controlView = null
        errorPlayerView?.release()
        errorPlayerView = null
        player?.release()
        player = null
        // Stops the ticker after the player is gone, so no queued tick runs against a released
        // player.
        stopProgressUpdates()
        unregisterNoisyReceiver(context)
    }

    private fun loadThumbnail(thumbnailUrl: String?) {
        loadThumbnailImage(thumbnailUrl, ThumbnailLoader(this))
    }

    private fun unregisterNoisyReceiver(context: Context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so calling this twice or before registering is harmless.
        try {
            context.unregisterReceiver(noisyReceiver)
        } catch (ignore: IllegalArgumentException) {
            // ignore
        }
    }

    open val isPlayerReady: Boolean
        get() {
            // Having no player counts as not ready; otherwise readiness is whatever isPlaying
            // reports.
            val yvpPlayer = player ?: return false
            return yvpPlayer.isPlaying()
        }

    open fun isCurrentVideo(): Boolean {
        // True only when a pending item exists in PlayerPool and its key equals this item's key;
        // with no pending item the answer is false.
        val videoData = PlayerPool.getPendingInfo()
        return if (videoData == null) false else TextUtils.equals(
            PlayerPool.buildKey(videoData),
            PlayerPool.buildKey(data)
        )
    }

    open val isStopped: Boolean
        get() {
            val yvpPlayer = player ?: return false
            return yvpPlayer.getPlayerState() == YvpPlayerState.STOPPED
        }

    fun isVisibleRatio(appearRatio: Float): Boolean {
        // Same check as isVisibleWithMargin with all four offsets set to zero.
        return isVisibleWithMargin(appearRatio, 0, 0, 0, 0)
    }

    open fun isVisibleWithMargin(
        appearRatio: Float,
        topOffset: Int,
        rightOffset: Int,
        bottomOffset: Int,
        leftOffset: Int
    ): Boolean {
        val visibilityCalculator = VisibilityCalculator(PlayerPool.buildKey(data), this)
        visibilityCalculator.setTopOffset(topOffset)
        visibilityCalculator.setLeftOffset(leftOffset)
        visibilityCalculator.setRightOffset(rightOffset)
        visibilityCalculator.setBottomOffset(bottomOffset)
        // The result comes from getVisibleRatio; for example, a ratio of 0.5 against an
        // appearRatio of 0.5 returns true because equal values pass.
        return getVisibleRatio(
            topOffset,
            rightOffset,
            bottomOffset,
            leftOffset
        ).compareTo(appearRatio) >= 0
    }

    open fun play() {
        // Without a player there is nothing to drive, so the control state and the listener are
        // left untouched.
        val yvpPlayer = player ?: return
        if (controlView != null) controlView!!.setPlayingState(true)
        yvpPlayer.play()
        if (listener != null) listener!!.onAdSkipped(playerViewInfo)
    }

    open fun onIdle() {
        // NOP
    }

    /**
     * remove and add control view to refresh state.
     */
    open fun refreshControlView() {
        if (controlView != null) {
            // Removing and re-adding moves the control view to the end of the child list, so it is
            // drawn above the other children.
            removeView(controlView)
            addView(controlView)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun isPlayable(): Boolean {
        // Decided entirely by PlayerPool for this item; onPlayerError uses it to choose between
        // restarting and showing the error view.
        return PlayerPool.hasEnoughPlayers(data)
    }

    open fun reset() {
        // Releases the player, views, ticker and receiver, then drops the event listener so no
        // further events are sent.
        releasePlayer()
        listener = null
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun pause() {
        val yvpPlayer = player ?: return
        // The overlays are hidden and the buffering state is shown before stop is called on the
        // player.
        if (controlView != null) {
            controlView!!.hideOverlays()
            controlView!!.showBufferingState()
        }
        yvpPlayer.stop()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun loadThumbnailImage(thumbnailUrl: String?, imageRequester: ThumbnailLoader) {
        // The cached bitmap wins over the URL; an empty or null URL falls back to the default
        // thumbnail; otherwise the loader is asked to fetch it, and the result arrives in
        // onBitmapLoaded.
        if (bitmapThumbnail != null) {
            setThumbnail(bitmapThumbnail!!)
        } else if (TextUtils.isEmpty(thumbnailUrl)) {
            if (controlView != null) controlView!!.showDefaultThumbnail()
        } else {
            imageRequester.load(thumbnailUrl!!)
        }
    }

    open fun seekTo(currentTime: Int) {
        val yvpPlayer = player ?: return
        // The displayed time is refreshed right after the seek so it does not wait for the next
        // progress tick.
        yvpPlayer.seekTo(currentTime)
        updatePlayTime()
        if (listener != null) listener!!.onAdPaused(playerViewInfo)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun showErrorView() {
        // Goes through setErrorPlayerView, which releases the current player and views before the
        // error view is added.
        setErrorPlayerView(ArticleData.create(context, null))
    }

    fun attachMainPlayerView(mainPlayerView: YvpPlayerView, player: YvpPlayer?) {
        // The previous player, views, ticker and receiver are released first, so at most one
        // player is bound to this view at a time.
        releasePlayer()
        statusManager.setPlayerStatus(StatusManager.PlayerStatus.PAUSED)
        this.mainPlayerView = mainPlayerView
        if (player != null) {
            this.player = player
            // The listener comes from the stateListener getter, which builds a new object on each
            // access; this is the only place it is installed.
            player.setOnPlayerStateListener(stateListener)
            if (updatedScreenName != null) {
                setScreenName(updatedScreenName)
                updatedScreenName = null
            }
        }
        // Rebuilds the children around the new view and attaches the player to it.
        resetMainPlayerView()
        // Unregistering first keeps repeated attach calls from registering the same receiver
        // twice.
        unregisterNoisyReceiver(context)
        registerNoisyReceiver(context)
    }

    open fun resumeOrStart() {
        // With no player, a paused view starts a fresh load through hideThumbnail; the method then
        // returns and waits for onSuccess.
        if (player == null) {
            if (controlView != null && statusManager.isPaused) {
                hideThumbnail()
            }
            return
        }
        // A completed status blocks any automatic restart from here.
        if (statusManager.isCompleted) {
            return
        }
        if (controlView != null) {
            controlView!!.updatePlayState(isErrorShown)
        }
        // play is called only outside full screen with status code 0 and an unmuted player; start
        // is called in every case that reaches the last line.
        if (!statusManager.isFullScreen &&
            statusManager.statusCode == 0
        ) {
            if (player?.getAudioState() == YvpAudioState.UNMUTE) {
                play()
            }
        }
        player?.start()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun startProgressUpdates() {
        // Any pending tick is removed first, so repeated calls keep a single ticking chain instead
        // of stacking several.
        progressHandler.removeMessages(MSG_PROGRESS)
        progressHandler.sendEmptyMessage(MSG_PROGRESS)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun stopProgressUpdates() {
        progressHandler.removeMessages(MSG_PROGRESS)
    }

    open fun stopPlayback() {
        val yvpPlayer = player ?: return
        // Returns early when this item is the one PlayerPool has pending; otherwise resume is
        // called on the player.
        if (isCurrentVideo()) {
            return
        }
        yvpPlayer.resume()
    }

    open fun mute() {
        val yvpPlayer = player ?: return
        // Marks the controls as not playing and requests audio focus before suspend is called on
        // the player, then reports onAdClosed.
        if (controlView != null) controlView!!.setPlayingState(false)
        AudioFocusManager(context).requestFocus()
        yvpPlayer.suspend()
        if (listener != null) listener!!.onAdClosed(playerViewInfo)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A failed load arrives as null and shows the default thumbnail instead.
        if (bitmap != null) {
            setThumbnail(bitmap)
        } else if (controlView != null) {
            controlView!!.showDefaultThumbnail()
        }
    }

    open fun setScreenName(screenName: String?) {
        val yvpPlayer = player
        // With no player the name is kept and applied by attachMainPlayerView; with a player it is
        // passed on at once.
        if (yvpPlayer == null) {
            updatedScreenName = screenName
        } else {
            yvpPlayer.setScreenName(screenName)
        }
    }

    override fun onError(errorData: ErrorEvent) {
        // Called by YvpPlayerLauncher when a load fails; the update listener is notified before
        // the failure is reported.
        if (updateListener != null) updateListener!!.onUpdate()
        if (listener != null) listener!!.onAdFailed(playerViewInfo, errorData)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun updatePlayTime() {
        val yvpPlayer = player
        // Skipped while the user drags the seek bar, so progress ticks do not overwrite the
        // position being chosen.
        if (yvpPlayer != null && !statusManager.isSeeking) {
            val playTime = yvpPlayer.getPlayTime()
            if (controlView != null) controlView!!.updatePlayTime(playTime)
        }
    }

    override val isScaled: Boolean
        get() {
            // True only when a player exists and its state is BUFFERING.
            val yvpPlayer = player ?: return false
            val yvpPlayerState = yvpPlayer.getPlayerState()
            return yvpPlayerState == YvpPlayerState.BUFFERING
        }

    override val isThumbnailShown: Boolean
        get() = errorPlayerView != null

    override val isErrorShown: Boolean
        get() {
            // True only when a player exists and its state is PLAYING.
            val yvpPlayer = player ?: return false
            val yvpPlayerState = yvpPlayer.getPlayerState()
            return yvpPlayerState == YvpPlayerState.PLAYING
        }

    override val backButton: View?
        get() = if (mainPlayerView == null) null else mainPlayerView!!.backButton

    override val errorBackButton: View?
        get() = if (errorPlayerView == null) null else errorPlayerView!!.backButton

    override val thumbnailBackButton: View?
        get() = if (mainPlayerView == null) null else mainPlayerView!!.backButton

    override fun setOrientation(portrait: Boolean) {
        statusManager.setPortrait(portrait)
        if (controlView != null) controlView!!.setPortrait(portrait)
    }

    override fun showControls() {
        // Does nothing when the status manager already reports full screen, so the event is sent
        // only once per entry.
        if (statusManager.isFullScreen) return
        if (listener != null) listener!!.onAdMuted(playerViewInfo)
        val ymlvManager = YMLVManager.getInstance()
        // When no YMLVManager instance exists, this takes the mute branch.
        if (ymlvManager != null && ymlvManager.isMuted) {
            play()
        } else {
            mute()
        }
        if (controlView != null) controlView!!.showFullScreenState()
        if (errorPlayerView != null && errorPlayerView!!.statusView != null) {
            errorPlayerView!!.statusView!!
                .showContent(context)
        }
        // The full-screen flag is set last, after the listener, control view and status view have
        // been updated.
        statusManager.setFullScreen(true)
    }

    override fun showThumbnail() {
        // Returns without changes when there is no player or when this item is the pending one in
        // PlayerPool.
        val yvpPlayer = player ?: return
        if (isCurrentVideo()) {
            return
        }
        if (controlView != null) controlView!!.setControlsVisible(isErrorShown)
        // reset is called only when the player is neither stopped nor ended.
        if (!isStopped && !isEnded) yvpPlayer.reset()
    }

    override fun hideControls() {
        // Mirror of showControls: does nothing unless full screen is active, and clears the flag
        // last.
        if (!statusManager.isFullScreen) return
        if (listener != null) listener!!.onAdUnmuted(playerViewInfo)
        play()
        if (controlView != null) controlView!!.hideState()
        if (errorPlayerView != null && errorPlayerView!!.statusView != null) {
            errorPlayerView!!.statusView!!
                .restart(context)
        }
        statusManager.setFullScreen(false)
    }

    override fun hideThumbnail() {
        // Marks the status as buffering and hides the controls before the load starts, so the UI
        // shows the buffering state while waiting.
        statusManager.setPlayerStatus(StatusManager.PlayerStatus.BUFFERING)
        statusManager.setShowControl(false)
        if (controlView != null) {
            controlView!!.hideOverlays()
            controlView!!.showBufferingState()
        }
        val playerLauncher = YvpPlayerLauncher(context)
        // Load results return to this object through onSuccess or onError.
        playerLauncher.loadWithRefreshListener(data, this)
    }

    override fun showError() {
        // An ended player gets pause; any other state goes through resumeOrStart.
        if (isEnded) pause() else resumeOrStart()
    }

    override fun onClick(v: View) {
        // Dispatches by view id; ids that match none of the branches are ignored.
        val isTapArea = v.id == R.id.tap_area
        val isTapOverlay = v.id == R.id.tap_overlay
        val isTapFrame = v.id == R.id.tap_frame
        if (isTapArea || isTapOverlay || isTapFrame) {
            if (listener != null) listener!!.onAdLoaded(playerViewInfo)
        } else if (v.id == R.id.start_button) {
            resumeOrStart()
            if (listener != null) listener!!.onAdLoaded(playerViewInfo)
        } else if (v.id == R.id.controller_area) {
            if (controlView != null) controlView!!.restartHideTimer()
        } else if (v.id == R.id.rewind_button) {
            if (controlView != null) controlView!!.setPosition(0)
        } else if (v.id == R.id.scale_button) {
            // The scale and play/pause branches cast to ToggleButton and read isChecked; the scale
            // listener is told about the click after the hide timer restarts.
            if ((v as ToggleButton).isChecked) {
                if (listener != null) listener!!.onAdReplayed(playerViewInfo)
            } else {
                if (listener != null) listener!!.onAdShown(playerViewInfo)
            }
            if (controlView != null) controlView!!.restartHideTimer()
            if (scaleListener != null) scaleListener!!.onClick(v)
        } else if (v.id == R.id.play_pause_button) {
            if (controlView != null) controlView!!.restartHideTimer()
            if ((v as ToggleButton).isChecked) {
                resumeOrStart()
            } else {
                showThumbnail()
            }
        } else if (v.id == R.id.replay_button || v.id == R.id.replay_area) {
            showError()
        } else if (v.id == R.id.detail_button || v.id == R.id.detail_link || v.id == R.id.detail_area) {
            if (listener != null) listener!!.onAdUrlOpened(
                playerViewInfo,
                data.detailUrl ?: ""
            )
        } else if (v.id == R.id.mute_button) {
            // The muted flag is written to YMLVManager before play or mute runs, and the ad
            // setting then reads the flag back, defaulting to false when no manager exists.
            if ((v as ToggleButton).isChecked) {
                YMLVManager.getInstance()?.setMutedState(true)
                play()
            } else {
                YMLVManager.getInstance()?.setMutedState(false)
                mute()
            }
            if (controlView != null) controlView!!.restartHideTimer()
            VideoAdManager.setAdsEnabled(YMLVManager.getInstance()?.isMuted ?: false)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only the bar with id seek_bar is handled; other seek bars are ignored.
        if (seekBar.id == R.id.seek_bar) {
            // Only drags by the user restart the hide timer, while every change updates the
            // displayed time.
            if (fromUser) {
                if (controlView != null) controlView!!.restartHideTimer()
            }
            if (controlView != null) controlView!!.setPlayTime(seekBar.progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (seekBar.id == R.id.seek_bar) {
            // Pauses the progress ticker's effect through updatePlayTime until the drag ends.
            statusManager.setSeeking(true)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (seekBar.id == R.id.seek_bar) {
            // The seeking flag is cleared before seekTo, so updatePlayTime inside seekTo writes
            // the new position.
            statusManager.setSeeking(false)
            if (statusManager.isPlaying) {
                if (listener != null) listener!!.onAdCompleted(playerViewInfo)
            }
            if (statusManager.isCompleted) {
                showError()
            }
            seekTo(seekBar.progress)
        }
    }

    override fun onSuccess() {
        // With no update listener the view is treated as visible.
        val isVisible = if (updateListener != null) updateListener!!.onUpdate() else true
        // Outside the initial non-full-screen state, the audio path is chosen from YMLVManager's
        // muted flag before any resume.
        if (statusManager.isFullScreen || statusManager.statusCode != 0) {
            val ymlvManager = YMLVManager.getInstance()
            if (ymlvManager != null && ymlvManager.isMuted) {
                play()
            } else {
                mute()
            }
        }
        // Visible and isErrorShown false resumes; not visible calls showThumbnail; visible with
        // isErrorShown true leaves things as they are.
        if (!isErrorShown && isVisible) {
            resumeOrStart()
        } else if (!isVisible) {
            showThumbnail()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val stateListener: PlayerStateListener
        get() = object : PlayerStateListener {
            override fun onPlay() {
                // Records whether playback was paused when this callback arrived, so the next
                // onSeek can skip its event.
                buffering = statusManager.isPaused
                statusManager.setPlayerStatus(StatusManager.PlayerStatus.BUFFERING)
                if (controlView != null) controlView!!.showBufferingState()
            }

            override fun onPause() {
                // Besides the status update, this callback requests audio focus when the player is
                // unmuted and copies the player's duration to the controls.
                statusManager.setPlayerStatus(StatusManager.PlayerStatus.PLAYING)
                statusManager.setShowControl(true)
                if (controlView != null) controlView!!.updatePlayState(true)
                if (listener != null) listener!!.onAdReady(playerViewInfo)
                val yvpPlayer = getYvpPlayer()
                if (yvpPlayer != null) {
                    if (yvpPlayer.getAudioState() == YvpAudioState.UNMUTE) {
                        AudioFocusManager(context).requestFocus()
                    }
                    val videoDuration = yvpPlayer.videoDuration
                    if (controlView != null) controlView!!.setDuration(videoDuration)
                }
                buffering = false
            }

            override fun onSeek() {
                statusManager.setPlayerStatus(StatusManager.PlayerStatus.PAUSED)
                statusManager.setShowControl(true)
                if (controlView != null) controlView!!.setControlsVisible(false)
                // The onAdCompleted event is skipped when the preceding onPlay saw a paused
                // status.
                if (!buffering) {
                    if (listener != null) listener!!.onAdCompleted(playerViewInfo)
                }
                buffering = false
            }

            override fun onPlayerError(error: YvpError) {
                // When PlayerPool reports enough players, the error is not surfaced: playback is
                // handed over and restarted, and the status stays unchanged.
                if (isPlayable()) {
                    stopPlayback()
                    resumeOrStart()
                    return
                }
                statusManager.setPlayerStatus(StatusManager.PlayerStatus.ERROR)
                // The reported event combines this item's event fields with the error's code and
                // its string form.
                if (listener != null) {
                    listener!!.onAdFailed(
                        playerViewInfo,
                        ErrorEvent(
                            data.eventType,
                            data.eventId,
                            data.keyName,
                            error.code,
                            error.toString()
                        )
                    )
                }
                // showErrorView releases the current player, so after this callback the view holds
                // no player.
                showErrorView()
                buffering = false
            }

            override fun onEnd() {
                // Guards against repeated end callbacks, so the completion events are sent once
                // until the status changes.
                if (statusManager.isCompleted) {
                    return
                }
                statusManager.setPlayerStatus(StatusManager.PlayerStatus.COMPLETED)
                statusManager.setShowControl(true)
                if (controlView != null) {
                    updatePlayTime()
                    controlView!!.setControlsVisible(false)
                }
                if (listener != null) {
                    listener!!.onAdResumed(playerViewInfo)
                }
                buffering = false
            }

            override fun onStateChanged(next: YvpPlayerState) {
                // The ticker runs only while the player is PLAYING and stops on every other state.
                if (next == YvpPlayerState.PLAYING) {
                    startProgressUpdates()
                } else {
                    stopProgressUpdates()
                }
            }
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun attachControls() {
        // Requires a main player view; without one no controls are attached.
        val mainPlayerView = mainPlayerView ?: return
        if (player != null) {
            mainPlayerView.attachPlayer(player!!)
        }
        // Clicks and seek-bar changes from the view come back to onClick and the seek-bar methods
        // here.
        mainPlayerView.setClickListener(this)
        mainPlayerView.setSeekBarChangeListener(this)
        mainPlayerView.setStatusManager(statusManager)
        // The duration from data is shown before the player reports its own duration in the
        // onPause callback.
        mainPlayerView.setDurationFromVideoData(data.duration)
        addView(mainPlayerView)
        // Assigning the main view here means every later control update goes to it.
        controlView = mainPlayerView
        loadThumbnail(data.thumbnailUrl)
        updateControlView()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun updateControlView() {
        val view = controlView ?: return
        // Full screen takes priority; otherwise status codes 0 to 3 pick the state, and any other
        // code leaves the current state unchanged.
        if (statusManager.isFullScreen) {
            view.showFullScreenState()
        } else if (statusManager.statusCode == 0) {
            view.showInitialState()
        } else if (statusManager.statusCode == 1) {
            view.showLoadingState()
        } else if (statusManager.statusCode == 2) {
            view.showEndedState()
        } else if (statusManager.statusCode == 3) {
            view.showIdleState()
        }
        // The first of the buffering, playing, or idle/stopped/ended checks that matches decides
        // the overlay; with no player only the idle case applies, because isIdle is then true.
        if (isScaled) {
            view.showBufferingState()
        } else if (isErrorShown) {
            view.updatePlayState(true)
        } else if (isIdle || isStopped || isEnded) {
            view.setControlsVisible(false)
        }
    }

    internal fun setErrorPlayerView(errorPlayerView: ArticleData?) {
        // Any current player and views are released first, then the status is set to ERROR before
        // the error view is shown.
        releasePlayer()
        statusManager.setPlayerStatus(StatusManager.PlayerStatus.ERROR)
        this.errorPlayerView = errorPlayerView
        // This view becomes the retry listener of the error status view when both exist.
        errorPlayerView?.statusView?.setRetryListener(this)
        addView(this.errorPlayerView)
        updateErrorView()
    }

    internal open fun setOnPlayerViewListener(listener: NativeAdEventListener?) {
        this.listener = listener
    }

    override fun setOnScaleListener(listener: OnScaleListener?) {
        scaleListener = listener
    }

    override fun setOnUpdateListener(listener: OnUpdateListener?) {
        updateListener = listener
    }

    internal open fun setStoppedByFullScreen(isStoppedByFullScreen: Boolean) {
        statusManager.setStoppedByFullScreen(isStoppedByFullScreen)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal open fun setThumbnail(thumbnail: Bitmap) {
        // The bitmap is cached even without a control view, so attachControls can apply it later
        // through loadThumbnailImage.
        bitmapThumbnail = thumbnail
        if (controlView != null) {
            controlView!!.setThumbnail(thumbnail)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun updateErrorView() {
        // Same order as updateControlView: full screen first, then status codes 0 to 3; the
        // statusView of the error view must be non-null here.
        val playerView = errorPlayerView ?: return
        if (statusManager.isFullScreen) {
            playerView.statusView!!.showContent(context)
        } else if (statusManager.statusCode == 0) {
            playerView.statusView!!.showSpinner(context)
        } else if (statusManager.statusCode == 1) {
            playerView.statusView!!.showLoading(context)
        } else if (statusManager.statusCode == 2) {
            playerView.statusView!!.hideAll(context)
        } else if (statusManager.statusCode == 3) {
            playerView.statusView!!.clear(context)
        }
    }

    // for initialize main player view to
    // attach main player view from main player view.
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun resetMainPlayerView() {
        // Every child is removed before attachControls adds the main view back, so the main view
        // is never added twice.
        playerType = YvpPlayerType.MAIN
        removeAllViews()
        releaseMainPlayerView()
        attachControls()
    }

    open fun onVisibilityChanged(
        appearRatio: Float,
        requestStopRatio: Float,
        topOffset: Int,
        rightOffset: Int,
        bottomOffset: Int,
        leftOffset: Int
    ) {
        // appearRatio and requestStopRatio form a band: with 0.5 and 0.2, a ratio of 0.6 may
        // resume, 0.1 may stop, and 0.3 changes nothing.
        val visibleRatio = getVisibleRatio(topOffset, rightOffset, bottomOffset, leftOffset)
        if (visibleRatio.compareTo(appearRatio) >= 0) {
            statusManager.setViewIn(true)
            // Becoming visible is recorded first, then playback is left alone when it was stopped
            // by full screen or the player is buffering.
            if (statusManager.isStoppedByFullScreen) return
            if (isScaled) return
            if (isStopped || !isPlayerReady) {
                resumeOrStart()
            }
        } else if (visibleRatio.compareTo(requestStopRatio) <= 0) {
            statusManager.setViewIn(false)
            // Leaving view calls showThumbnail only while the player is playing or buffering.
            if (isErrorShown || isScaled) {
                showThumbnail()
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    open fun getVisibleRatio(topOffset: Int, rightOffset: Int, bottomOffset: Int, leftOffset: Int): Float {
        // The ratio is computed for this view under the PlayerPool key of data, with the given
        // offsets trimmed from the edges.
        val visibilityCalculator = VisibilityCalculator(PlayerPool.buildKey(data), this)
        visibilityCalculator.setTopOffset(topOffset)
        visibilityCalculator.setLeftOffset(leftOffset)
        visibilityCalculator.setRightOffset(rightOffset)
        visibilityCalculator.setBottomOffset(bottomOffset)
        return visibilityCalculator.calculateRatio()
    }

    open val isEnded: Boolean
        get() {
            val yvpPlayer = player ?: return false
            return yvpPlayer.getPlayerState() == YvpPlayerState.ENDED
        }

    open val isIdle: Boolean
        get() {
            // Unlike the other state checks, having no player counts as idle.
            val yvpPlayer = player ?: return true
            return yvpPlayer.getPlayerState() == YvpPlayerState.IDLE
        }

    open val isFullScreen: Boolean
        get() = statusManager.isPortrait

    internal open val aspectRatio: AspectRatio?
        get() {
            val yvpPlayer = player ?: return null
            // The player's aspect ratio is wrapped so it can be returned as the player API's
            // AspectRatio type.
            val aspectRatio = yvpPlayer.videoInfo.getAspectRatio()
            return VideoAspectRatio(aspectRatio)
        }

    /**
     * Holds the player's aspect ratio under the player API's AspectRatio type.
     */
    internal class VideoAspectRatio(private val aspectRatio: YvpVideoInfo.AspectRatio) : AspectRatio

    internal open val playerViewInfo: PlaybackEvent
        get() {
            // Without a player, play time and duration are 0 and mute is false; the view,
            // full-screen and portrait flags still come from live state.
            val player = player ?: return PlaybackEvent(
                data.eventType,
                data.eventId,
                data.keyName,
                0,
                0,
                false,
                statusManager.isViewIn,
                statusManager.isFullScreen,
                isFullScreen,
                data.bucketId
            )
            // With a player, the time and duration are converted with toInt, and mute is true only
            // when the audio state is MUTE.
            return PlaybackEvent(
                data.eventType,
                data.eventId,
                data.keyName,
                player.getPlayTime().toInt(),
                player.videoDuration.toInt(),
                player.getAudioState() == YvpAudioState.MUTE,
                statusManager.isViewIn,
                statusManager.isFullScreen,
                isFullScreen,
                data.bucketId
            )
        }

    override val scaleButton: View?
        get() = if (mainPlayerView == null) null else mainPlayerView!!.scalingButton

    internal fun getYvpPlayer(): YvpPlayer? {
        return player
    }

    companion object {
        /**
         * Message id used only by progressHandler and the start and stop methods.
         */
        private const val MSG_PROGRESS = 10
        /**
         * Delay between progress ticks in milliseconds; 500 gives about two play-time refreshes
         * per second.
         */
        private const val PROGRESS_DELAY: Long = 500
    }
}
