/*
 * Base for FrameLayout player views built from a VideoData. Subclasses supply playback control,
 * mute, readiness and visibility checks, viewport thresholds and their own playerViewInfo. This
 * class only holds the video data and builds a default PlaybackEvent from it.
 */
package player.view

import android.content.Context
import android.widget.FrameLayout
import app.ad.event.PlaybackEvent
import app.ad.event.VideoData
import ads.callback.NativeAdEventListener

abstract class BasePlayerView(
    context: Context,
    videoData: VideoData
) : FrameLayout(context) {

    interface AspectRatio

    init {
        // The drawable states of children are merged into this view's own drawable state.
        setAddStatesFromChildren(true)
    }

    companion object

    protected var playerData: VideoData? = videoData

    val defaultPlayerViewInfoData: PlaybackEvent
        get() {
            // With no video data the event falls back to -1 and empty strings, while the remaining
            // positional arguments are fixed at 0, 0 and true.
            val playerId = playerData?.eventType ?: -1
            val cType = playerData?.eventId ?: ""
            val subType = playerData?.keyName ?: ""
            val uuid = playerData?.bucketId ?: ""

            return PlaybackEvent(
                playerId, cType, subType, 0, 0, true,
                isViewIn = false,
                isFullScreen = false,
                isPortrait = true,
                bucketId = uuid
            )
        }

    abstract fun setOnPlayerViewListener(listener: NativeAdEventListener?)
    abstract fun setViewportRatios(
        viewInRatio: Float,
        viewOutRatio: Float,
        topOffsetPx: Int,
        rightOffsetPx: Int,
        bottomOffsetPx: Int,
        leftOffsetPx: Int
    )
    abstract fun isReady(): Boolean
    abstract fun isVisibleEnough(appearRatio: Float): Boolean
    abstract fun play()
    abstract fun pause()
    abstract fun stop()
    abstract val aspectRatio: AspectRatio?
    abstract fun mute()
    abstract fun unmute()
    abstract val playerViewInfo: PlaybackEvent
}
