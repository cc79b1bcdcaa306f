/*
 * Wraps the shared player view for one chosen video file. It turns the view's playback events into
 * calls on an outside state listener and drives an inner timer that measures watched time for a
 * stream log tracker. The constructor passes the file's delivery, URL, bitrate and buffering
 * limits up to the view. The init block then registers a listener object whose callbacks start,
 * pause or finish the timer. The timer schedules ticks on a background executor, posts each one to
 * the main thread, and feeds the position and play time to the tracker.
 */
package jp.co.weltalin.android.yvp.player

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import app.player.callback.AdStateListener
import app.player.callback.PlayerStateListener
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.log.OnLogListener
import jp.co.weltalin.android.yvp.log.StLogTracker
import jp.co.weltalin.android.yvp.player.params.YvpAdRequestParams
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.player.state.YvpAudioState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import yvp.log.ErrorLogger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Builds the view with YvpAudioState.MUTE as the starting audio state and with the ad tag URL only
 * when ad request params are given; the chosen video file, not the video info as a whole, supplies
 * the delivery type and URL.
 */
@SuppressLint("ViewConstructor")
internal class MainPlayer(
    context: Context,
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val videoInfo: YvpVideoInfo,
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val playerParams: YvpPlayerParams,
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val videoFile: YvpVideoInfo.VideoFile,
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var stateListener: PlayerStateListener?,
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val adRequestParams: YvpAdRequestParams?,
    adStateListener: AdStateListener?
) : YvpPlayerView(
    context,
    videoFile.delivery,
    videoFile.url,
    videoInfo.duration,
    playerParams.getMaxBitrate(),
    playerParams.getBufferingMillis(),
    playerParams.videoViewType,
    YvpAudioState.MUTE,
    videoInfo.ads,
    adRequestParams?.adTagUrl,
    adStateListener
) {
    /**
     * Null when the video info has no log data; the log listener and screen name setters below
     * then do nothing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var streamLogger: StLogTracker?
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var playerUpdateTimer: PlayerUpdateTimer

    init {
        // Created before the state listener is registered below, because every callback of that
        // listener calls into this timer.
        playerUpdateTimer = PlayerUpdateTimer()

        setAspectRatio(calculateAspectRatio(videoInfo.aspectRatio.width, videoInfo.aspectRatio.height))

        // The getter builds a new listener object on each access, so this registered instance is
        // the only one the view holds.
        setPlayerStateListener(exoPlayerStateListener)
        // The stream log is only sent when the video info carries log data
        streamLogger = videoInfo.stlogData?.let {
            StLogTracker(
                context.applicationContext,
                it,
                playerParams.eiCookie,
                playerParams.accessToken,
                playerParams.serviceKey,
                playerParams.screenName,
                videoInfo.requestParams.domain,
                videoInfo.contentId ?: ""
            )
        }
        // The timer copies this reference now, so assigning streamLogger again later would not
        // change where ticks and playback reports go.
        playerUpdateTimer.setStreamLogger(streamLogger)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val logListener: OnLogListener?
        get() = null

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val adStateListener: AdStateListener?
        get() = null

    internal fun setLogListener(logListener: OnLogListener?) {
    }

    internal fun setOnLogListener(logListener: OnLogListener?) {
        streamLogger?.setListener(logListener)
    }

    /**
     * Callbacks read stateListener at the moment they fire, so a replacement takes effect on the
     * next event.
     */
    internal fun setOnPlayerStateListener(listener: PlayerStateListener?) {
        stateListener = listener
    }

    internal fun setScreenName(screenName: String?) {
        streamLogger?.setScreenName(screenName)
    }

    /**
     * Builds a fresh logger with its listener cleared; onError calls this once for each error it
     * reports.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createErrorLogger(context: Context, eiCookie: String?, accessToken: String?, domain: String, serviceKey: String): ErrorLogger {
        val logger = ErrorLogger(context, eiCookie, accessToken, domain, serviceKey)
        logger.setListener(null)
        return logger
    }

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val exoPlayerStateListener: YvpPlayerView.MainPlayerStateListener
        get() = object : YvpPlayerView.MainPlayerStateListener {
            override fun onBuffering() {
                playerUpdateTimer.pause()
                stateListener?.onPlay()
                stateListener?.onStateChanged(YvpPlayerState.BUFFERING)
            }

            override fun onPlaying() {
                playerUpdateTimer.start()
                stateListener?.onPause()
                stateListener?.onStateChanged(YvpPlayerState.PLAYING)
            }

            override fun onPaused() {
                playerUpdateTimer.pause()
                stateListener?.onSeek()
                stateListener?.onStateChanged(YvpPlayerState.STOPPED)
            }

            // Sends the content id, code and detail to the error log first, then tells the
            // listener, then pauses the timer so no further ticks update the position.
            override fun onError(error: YvpError) {
                createErrorLogger(
                    context,
                    playerParams.eiCookie,
                    playerParams.accessToken,
                    videoInfo.requestParams.domain,
                    playerParams.serviceKey
                ).logError(
                    videoInfo.requestParams.contentId,
                    error.code,
                    error.detail
                )
                stateListener?.onPlayerError(error)
                playerUpdateTimer.pause()
            }

            // finish reports the final position and play time, then shuts the executor down and
            // zeroes the counters; a later start creates a new executor.
            override fun onEnded() {
                playerUpdateTimer.finish()
                stateListener?.onEnd()
                stateListener?.onStateChanged(YvpPlayerState.ENDED)
            }

            override fun onIdle() {
                playerUpdateTimer.pause()
                stateListener?.onStateChanged(YvpPlayerState.IDLE)
            }

            override fun onSuspended() {
                playerUpdateTimer.finish()
            }

            // Skips finish when the player state is already ENDED, the state onEnded reports right
            // after it has called finish, so playback is not reported a second time.
            override fun onReplayRequested() {
                playerUpdateTimer.finishIfNotEnded()
            }

            override fun onStopped() {
                playerUpdateTimer.finish()
            }
        }

    // Measures the playing time and reports it to the stream log
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal inner class PlayerUpdateTimer {
        /**
         * Handle of the current repeating schedule; pause cancels it and update checks it to drop
         * ticks that were already posted.
         */
        private var tickFuture: ScheduledFuture<*>? = null
        private var streamLogger: StLogTracker? = null
        /**
         * With no initial delay and a fixed delay of 100 ms between runs, the first tick fires
         * right after start and about ten follow each second.
         */
        private val intervalMs = 100L
        private var initialDelayMs = 0L
        /**
         * start replaces this once finish has shut it down, since a shut-down executor rejects new
         * schedules.
         */
        private var executor = Executors.newSingleThreadScheduledExecutor()
        private val tickTask = PostToMainRunnable()
        /**
         * startTimeMs holds the wall clock at the latest start, accumulatedMs the play time
         * carried over from earlier runs, and positionMs the total from the most recent tick.
         */
        private var startTimeMs: Long = 0
        private var accumulatedMs: Long = 0
        private var positionMs: Long = 0

        fun finish() {
            streamLogger?.reportPlayback(positionMs, getPlayTimeSec())
            stopExecutor()
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun now(): Long {
            return System.currentTimeMillis()
        }

        /**
         * Example: start at clock 1000 with accumulatedMs 0, and a tick at 3500 gives 2500; after
         * a pause carries 2500 over and a restart at 10000, a tick at 10400 gives 10400 - 10000 +
         * 2500 = 2900.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun elapsedMs(): Long {
            return now() - startTimeMs + accumulatedMs
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun createTickTask(): Runnable {
            return Runnable {
                update()
            }
        }

        fun finishIfNotEnded() {
            if (getPlayerState() != YvpPlayerState.ENDED) finish()
        }

        fun setStreamLogger(streamLogger: StLogTracker?) {
            this.streamLogger = streamLogger
        }

        /**
         * Sets startTimeMs on each call, so a resumed run counts only the time since this call on
         * top of accumulatedMs.
         */
        fun start() {
            startTimeMs = System.currentTimeMillis()
            if (executor.isShutdown) {
                executor = Executors.newSingleThreadScheduledExecutor()
            }
            tickFuture = executor.scheduleWithFixedDelay(tickTask, initialDelayMs, intervalMs, TimeUnit.MILLISECONDS)
        }

        /**
         * cancel(false) lets a tick that is running complete instead of interrupting it;
         * accumulatedMs takes positionMs from the last tick, not a fresh clock reading, and the
         * next start continues from that value.
         */
        fun pause() {
            tickFuture?.cancel(false)
            accumulatedMs = positionMs
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun update() {
            // A tick may already be queued on the main thread when pause cancels the future; this
            // check drops it so it cannot overwrite positionMs after the carry-over.
            if (tickFuture?.isCancelled == true) return
            positionMs = elapsedMs()
            streamLogger?.tick(positionMs, getPlayTimeSec())
        }

        // Runs each tick on the main thread
        inner class PostToMainRunnable : Runnable {
            override fun run() {
                // The scheduler thread only posts here; a new Runnable from createTickTask runs
                // update, and with it the tracker call, on the main looper.
                Handler(Looper.getMainLooper()).post(createTickTask())
            }
        }

        private fun stopExecutor() {
            executor.shutdown()
            resetTimes()
        }

        /**
         * Zeroing all three counters makes the next start count from zero.
         */
        private fun resetTimes() {
            startTimeMs = 0
            accumulatedMs = 0
            positionMs = 0
        }
    }
}
