/*
 * Player view for video ads. It holds at most one VideoAdView child, passes play, pause, stop and
 * the other commands to it, and reports playback state as PlaybackEvent values built from that
 * child and playerData. Most entry points return at once when playerData is null. Those that drive
 * the ad view also do nothing until setAdPlayerView has added one. Ad callbacks reach the host
 * through a NativeAdEventListener that setOnPlayerViewListener stores only once an ad view exists,
 * while mute-state changes go to YMLVManager directly.
 */
package app.player.ad

import ads.callback.NativeAdEventListener
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.VisibleForTesting
import app.ad.event.ErrorEvent
import app.ad.event.PlaybackEvent
import app.ad.event.VideoData
import player.view.BasePlayerView
import app.videoads.wrapper.AdActionListener
import app.videoads.wrapper.VideoAdInfo
import app.videoads.wrapper.VideoAdView
import jp.co.weltalin.android.ymlv.YMLVManager

@SuppressLint("ViewConstructor")
open class AdPlayerView(context: Context, data: VideoData) : BasePlayerView(context, data) {
    /**
     * Every callback of yJVideoAdViewListener reads this afresh, so clearing it in mute stops
     * forwarding without replacing the listener already set on the ad view.
     */
    @VisibleForTesting
    internal var listener: NativeAdEventListener? = null
    /**
     * Set only by setAdPlayerView, and only while this view has no children; null until then.
     */
    private var adPlayerView: VideoAdView? = null

    override fun setViewportRatios(viewInRatio: Float, viewOutRatio: Float, topOffsetPx: Int, rightOffsetPx: Int, bottomOffsetPx: Int, leftOffsetPx: Int) {
        // Bounds reach the ad view only when both playerData and an ad view exist. Otherwise the
        // call is dropped and is not replayed when an ad view arrives later.
        playerData ?: return
        if (adPlayerView != null) {
            adPlayerView!!.setBounds(viewInRatio, viewOutRatio, topOffsetPx, rightOffsetPx, bottomOffsetPx, leftOffsetPx)
        }
    }

    override val aspectRatio: BasePlayerView.AspectRatio?
        get() {
            // Always null, so callers get no aspect ratio from an ad player.
            return null
        }

    override val playerViewInfo: PlaybackEvent
        get() {
            // Before an ad view is attached, defaultPlayerViewInfoData is reported instead.
            if (adPlayerView == null || playerData == null) {
                return defaultPlayerViewInfoData
            }
            // The fallbacks are ended true, position and duration -1, and muted and fullscreen
            // false. After the check above they apply only if adPlayerView changes in the
            // meantime.
            val isEnded = adPlayerView?.isEnded ?: true
            val currentTime = adPlayerView?.position ?: -1
            val duration = adPlayerView?.duration ?: -1
            val isMuted = adPlayerView?.isMuted == true
            val isFullscreen = adPlayerView?.isFinished == true || adPlayerView?.isPlaying == true
            // In fullscreen, portrait means not playing; otherwise it follows the device
            // orientation.
            val isPortrait = if (isFullscreen) {
                adPlayerView?.isPlaying != true
            } else {
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
            // eventType falls back to -1 and eventId and bucketId to empty strings if playerData
            // is null when read; keyName stays nullable.
            return PlaybackEvent(
                eventType = playerData?.eventType ?: -1,
                eventId = playerData?.eventId ?: "",
                keyName = playerData?.keyName,
                currentTime = currentTime,
                duration = duration,
                isEnded = isEnded,
                isMuted = isMuted,
                isFullscreen = isFullscreen,
                isPortrait = isPortrait,
                bucketId = playerData?.bucketId ?: "",
            )
        }

    /**
     * Ready here means the ad view reports isPaused.
     */
    override fun isReady(): Boolean {
        playerData ?: return false
        return if (adPlayerView != null) adPlayerView!!.isPaused else false
    }

    /**
     * Measured with zero insets on every side.
     */
    override fun isVisibleEnough(appearRatio: Float): Boolean = isAppearedEnough(appearRatio, 0, 0, 0, 0)

    override fun play() {
        playerData ?: return
        if (adPlayerView != null) {
            // play maps to prepare on the ad view, and it runs only when both playerData and an ad
            // view are present.
            adPlayerView!!.prepare()
        }
    }

    override fun pause() {
        playerData ?: return
        if (adPlayerView != null) {
            adPlayerView!!.pause()
        }
    }

    override fun stop() {
        playerData ?: return
        if (adPlayerView != null) {
            adPlayerView!!.stop()
        }
    }

    /**
     * Releases the ad view and drops the listener, so later ad events are not forwarded until
     * setOnPlayerViewListener runs again.
     */
    override fun mute() {
        playerData ?: return
        if (adPlayerView != null) {
            adPlayerView!!.release()
        }
        listener = null
    }

    override fun unmute() {
        playerData ?: return
        if (adPlayerView != null) {
            // unmute resets the ad but does not set a listener again, so after mute events stay
            // unforwarded until setOnPlayerViewListener is called.
            adPlayerView!!.resetAd()
        }
    }

    open fun isAppearedEnough(appearRatio: Float, topPx: Int, rightPx: Int, bottomPx: Int, leftPx: Int): Boolean {
        playerData ?: return false
        // Without an ad view the ratio is 0, so any positive appearRatio gives false. A missing
        // playerData gives false even for 0.
        return (if (adPlayerView != null) adPlayerView!!.measureVisibleRatio(topPx, rightPx, bottomPx, leftPx) else 0f) >= appearRatio
    }

    @VisibleForTesting
    internal fun setAdPlayerView(adPlayerView: VideoAdView) {
        // Once this view has any child, later calls are ignored, so a second load result never
        // replaces the first ad view.
        if (childCount > 0) {
            return
        }
        this.adPlayerView = adPlayerView
        this.adPlayerView?.tag = 0
        // addView makes childCount positive. That blocks later calls here and enables the stop in
        // onDetachedFromWindow.
        addView(adPlayerView)
    }

    override fun onDetachedFromWindow() {
        // super runs first, so the base class's detach handling happens even when a null
        // playerData makes the next line return before the stop.
        super.onDetachedFromWindow()
        playerData ?: return
        // Stops playback on detach only when an ad view was added.
        if (childCount > 0) {
            if (adPlayerView != null) {
                adPlayerView!!.stop()
            }
        }
    }

    override fun setOnPlayerViewListener(listener: NativeAdEventListener?) {
        playerData ?: return
        // Without an ad view the listener is not stored at all.
        if (adPlayerView != null) {
            // The host listener is stored before the ad view gets its adapter. Each call installs
            // a new adapter object, because yJVideoAdViewListener builds one on every read.
            this.listener = listener
            adPlayerView!!.setListener(yJVideoAdViewListener)
        }
    }

    /**
     * A getter, not a stored value, so every read creates a new AdActionListener. Every callback
     * except onMuteChanged forwards only while listener is non-null and builds playerViewInfo when
     * the event arrives, so the reported position and flags are those at callback time.
     */
    @VisibleForTesting
    internal val yJVideoAdViewListener: AdActionListener
        get() = object : AdActionListener {
            override fun onLoaded() {
                if (listener != null) {
                    listener!!.onAdRequested()
                }
            }

            override fun onPlayStarted() {
                if (listener != null) {
                    listener!!.onAdReady(playerViewInfo)
                }
            }

            override fun onPaused() {
                if (listener != null) {
                    listener!!.onAdLoaded(playerViewInfo)
                }
            }

            override fun onEnded() {
                if (listener != null) {
                    listener!!.onAdPaused(playerViewInfo)
                }
            }

            // The error's position becomes the ErrorEvent position and its message becomes
            // managementId. eventType is -1 and eventId is empty when playerData is null.
            override fun onPlayError(error: VideoAdInfo) {
                if (listener != null) {
                    listener!!.onAdFailed(
                        playerViewInfo,
                        ErrorEvent(
                            eventType = playerData?.eventType ?: -1,
                            eventId = playerData?.eventId ?: "",
                            keyName = playerData?.keyName,
                            position = error.position,
                            managementId = error.message,
                        ),
                    )
                }
            }

            override fun onUrlClick(url: String) {
                if (listener != null) {
                    listener!!.onAdUrlOpened(playerViewInfo, url)
                }
            }

            override fun onStopped() {
                if (listener != null) {
                    listener!!.onAdUnmuted(playerViewInfo)
                }
            }

            override fun onResumed() {
                if (listener != null) {
                    listener!!.onAdSkipped(playerViewInfo)
                }
            }

            override fun onBuffering() {
                if (listener != null) {
                    listener!!.onAdCompleted(playerViewInfo)
                }
            }

            override fun onSeeked() {
                if (listener != null) {
                    listener!!.onAdMuted(playerViewInfo)
                }
            }

            override fun onAdClick() {
                if (listener != null) {
                    listener!!.onAdClosed(playerViewInfo)
                }
            }

            // The mute state is forwarded whether or not a listener is set.
            override fun onMuteChanged(isMute: Boolean) {
                // getInstance may return null, and then the mute state is dropped.
                YMLVManager.getInstance()?.setMutedState(isMute)
            }

            override fun onFullscreen() {
                if (listener != null) {
                    listener!!.onAdResumed(playerViewInfo)
                }
            }
        }
}
