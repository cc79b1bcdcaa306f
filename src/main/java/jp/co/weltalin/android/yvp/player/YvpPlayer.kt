/*
 * A public view that checks the video info, picks a file within the max bitrate, and hosts a
 * MainPlayer that fills its whole frame. Construction throws on bad input, and PlayerFactory turns
 * those exceptions into error codes. After that, most methods forward straight to the hosted
 * MainPlayer. The listener and screen name setters pass their values through to it, so its
 * callbacks and stream log see each change.
 */
package jp.co.weltalin.android.yvp.player

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.annotation.RestrictTo
import app.player.callback.AdStateListener
import app.player.callback.PlayerStateListener
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.log.OnLogListener
import jp.co.weltalin.android.yvp.player.params.YvpAdRequestParams
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.player.state.YvpAudioState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerType
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo

@SuppressLint("ViewConstructor")
open class YvpPlayer internal constructor(
    context: Context,
    val videoInfo: YvpVideoInfo,
    val playerParams: YvpPlayerParams,
    private var stateListener: PlayerStateListener?,
    adRequestParams: YvpAdRequestParams?,
    adStateListener: AdStateListener?,
    logListener: OnLogListener?
) : FrameLayout(context) {

    /**
     * Set once in init from getVideoFileOrNull with the max bitrate, and the same file is handed
     * to MainPlayer.
     */
    val currentVideoFile: YvpVideoInfo.VideoFile
    @get:RestrictTo(RestrictTo.Scope.TESTS)
    @set:RestrictTo(RestrictTo.Scope.TESTS)
    internal var mainPlayer: MainPlayer

    /**
     * Checks run in order: validity, then a non-empty file list, then a file within the bitrate
     * limit; the first failure throws before any view is built.
     */
    init {
        if (!videoInfo.isValid) {
            throw InvalidReasonException(videoInfo.errors)
        }
        if (videoInfo.videoFiles.isEmpty()) {
            throw EmptyVideoSetException()
        }
        // Throws the same exception as an empty list, so both cases reach the caller as one kind
        // of failure.
        currentVideoFile = videoInfo.getVideoFileOrNull(playerParams.getMaxBitrate()) ?: throw EmptyVideoSetException()
        mainPlayer = MainPlayer(context, videoInfo, playerParams, currentVideoFile, stateListener, adRequestParams, adStateListener)
        // Must follow the mainPlayer assignment, since it only forwards to that player.
        setOnLogListener(logListener)
        addView(mainPlayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        // When prepare is requested, a false result from tryPrepare aborts construction with
        // PreparePlayerException after the child view has already been added.
        if (playerParams.isPrepare()) {
            if (!mainPlayer.tryPrepare()) throw PreparePlayerException()
        }
    }

    open fun isPlaying(): Boolean {
        return mainPlayer.isAdLoaded
    }

    @MainThread
    open fun play() {
        mainPlayer.play()
    }

    @MainThread
    open fun pause() {
        mainPlayer.pausePlayer()
    }

    @MainThread
    open fun release() {
        // Stops the hosted player before removing it from the frame.
        mainPlayer.stop()
        removeAllViews()
    }

    @MainThread
    open fun stop() {
        mainPlayer.replay()
    }

    @MainThread
    open fun seekTo(positionMs: Long) {
        mainPlayer.seekTo(positionMs)
    }

    @MainThread
    open fun reset() {
        mainPlayer.pausePlayer()
    }

    @MainThread
    open fun resume() {
        mainPlayer.suspend()
    }

    @MainThread
    open fun suspend() {
        mainPlayer.unmute()
    }

    open fun getAudioState(): YvpAudioState {
        return mainPlayer.getAudioState()
    }

    @MainThread
    open fun getBitrate(): Int {
        return mainPlayer.getBitrate()
    }

    @MainThread
    open fun getPlayTime(): Long {
        return mainPlayer.playTime
    }

    @MainThread
    open fun getPlayTimeSec(): Int {
        return mainPlayer.getPlayTimeSec()
    }

    @MainThread
    open fun getPlayerState(): YvpPlayerState {
        return mainPlayer.getPlayerState()
    }

    @MainThread
    open fun getPlayerType(): YvpPlayerType {
        return mainPlayer.getPlayerType()
    }

    @MainThread
    open fun getVideoDuration(): Long {
        return mainPlayer.videoDuration
    }

    @MainThread
    fun setMainPlayerScaleType(value: ScaleType) {
        mainPlayer.mainPlayerScaleType = value
    }

    fun getMainPlayerScaleType(): ScaleType {
        return mainPlayer.scaleType
    }

    internal fun setOnLogListener(logListener: OnLogListener?) {
        mainPlayer.setOnLogListener(logListener)
    }

    open fun setOnPlayerStateListener(listener: PlayerStateListener?) {
        // Both copies are updated because MainPlayer's callbacks read its own field, not this one.
        stateListener = listener
        mainPlayer.setOnPlayerStateListener(listener)
    }

    open fun setScreenName(screenName: String?) {
        mainPlayer.setScreenName(screenName)
    }

    /**
     * Carries the video info's own error list; PlayerFactory reports one error for each entry.
     */
    class InvalidReasonException(val invalidReasons: List<YvpError>) : RuntimeException()

    class EmptyVideoSetException : RuntimeException()

    class PreparePlayerException() : RuntimeException()

    enum class ScaleType {
        FIT_CENTER, CENTER_CROP
    }
}
