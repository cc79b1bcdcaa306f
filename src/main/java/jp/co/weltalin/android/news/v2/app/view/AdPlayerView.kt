/*
 * Hosts a video ad player inside a frame whose height follows a fixed ratio to its width. loadAd
 * takes that ratio from the ad's image size and asks YMLVManager to build a player. The player
 * arrives later through youtubePlayerListener, which stores it, attaches playerEventListener and
 * adds it as a child. Only the loaded and URL-opened events reach the public callbacks, and
 * clearPlayerView must run before loadAd will attach another player.
 */
package jp.co.weltalin.android.news.v2.app.view

import ads.callback.NativeAdEventListener
import ads.callback.PlayerViewCallback
import app.ad.event.AdEvent
import app.ad.event.ErrorEvent
import app.ad.event.PlaybackEvent
import app.ad.event.VideoData
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import jp.co.weltalin.android.ymlv.YMLVManager
import app.ad.data.NativeAdData
import player.view.BasePlayerView

class AdPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by either player callback; while it is non-null, loadAd returns without doing anything.
     */
    private var playerView: BasePlayerView? = null
    private val youtubePlayerListener = object : PlayerViewCallback {
        override fun onPlayerReady(playerView: BasePlayerView) {
            this@AdPlayerView.playerView = playerView
            playerView.let {
                it.setOnPlayerViewListener(playerEventListener)
                addView(it)
            }

        }

        // An error result is handled exactly like a ready one, so the returned view is still kept
        // and shown.
        override fun onPlayerError(playerView: BasePlayerView, error: ErrorEvent) {
            this@AdPlayerView.playerView = playerView
            playerView.let {
                it.setOnPlayerViewListener(playerEventListener)
                addView(it)
            }
        }
    }

    private val playerEventListener = object : NativeAdEventListener {

        override fun onAdRequested() {}

        // The loaded event goes to onTappedPlayerCallback; every other event except URL opening is
        // ignored.
        override fun onAdLoaded(data: PlaybackEvent) {
            onTappedPlayerCallback(data)
        }

        override fun onAdShown(data: PlaybackEvent) {}

        override fun onAdClosed(data: PlaybackEvent) {}

        override fun onAdPaused(data: PlaybackEvent) {}

        override fun onAdResumed(data: PlaybackEvent) {}

        override fun onAdFailed(data: PlaybackEvent, error: ErrorEvent) {}

        override fun onAdCompleted(data: PlaybackEvent) {}

        override fun onAdReplayed(data: PlaybackEvent) {}

        override fun onAdSkipped(data: PlaybackEvent) {}

        override fun onAdMuted(data: PlaybackEvent) {}

        override fun onAdUnmuted(data: PlaybackEvent) {}

        override fun onAdReady(data: PlaybackEvent) {}

        override fun onAdUrlOpened(data: PlaybackEvent, url: String) {
            onTappedDetailCallback()
        }
    }

    fun loadAd(data: NativeAdData?, videoRetainKey: String) {
        if (playerView != null) {
            return
        }
        data?.let {
            // Height over width from the ad image, e.g. 720 / 1280 = 0.5625, which onMeasure uses
            // to size the frame.
            aspect = it.imageStandardHeight.toFloat() / it.imageStandardWidth.toFloat()
            invalidate()

            val videoData = VideoData(data.adId ?: "", videoRetainKey, data)
            // If getInstance returns null, no player is requested and playerView stays null.
            YMLVManager.getInstance()
                ?.createPlayerView(context, videoData, youtubePlayerListener)
        }
    }

    fun clearPlayerView() {
        playerView?.let {
            removeView(it)
            playerView = null
        }
    }

    var aspect = 1.0f

    var onTappedDetailCallback: () -> Unit = {}
    var onTappedPlayerCallback: (AdEvent) -> Unit = {}

    /**
     * Height comes only from the given width, not the height spec: width 1080 with aspect 0.5625
     * gives 607 px, and every child is measured at exactly that size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width * aspect).toInt()
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(widthSpec, heightSpec)
        }
        setMeasuredDimension(widthSpec, heightSpec)
    }
}
