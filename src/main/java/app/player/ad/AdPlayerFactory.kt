/*
 * Starts a video ad load for an event and routes the outcome back to a player-view callback.
 * showAd builds an AdPlayerView and an AdPlayerCallback and passes the callback to
 * VideoAdManager.loadAd. On success or failure, the callback attaches the ad view, registers the
 * player in PlayerPool and then notifies the caller.
 */
package app.player.ad

import android.content.Context
import android.text.TextUtils
import app.ad.event.ErrorEvent
import app.ad.event.VideoData
import app.videoads.wrapper.VideoAdInfo
import app.videoads.wrapper.VideoAdListener
import app.videoads.wrapper.VideoAdManager
import app.videoads.wrapper.VideoAdView
import ads.callback.PlayerViewCallback
import jp.co.weltalin.android.videoads.VideoAdType
import jp.co.weltalin.android.ymlv.player.ad.YMLVVideoAdType
import app.player.pool.PlayerPool

open class AdPlayerFactory {
    open fun showAd(context: Context, data: VideoData, createPlayerViewListener: PlayerViewCallback, isDarkTheme: Boolean, ymlvVideoAdType: YMLVVideoAdType): Boolean {
        // Returns false without loading when there is no event id or no article data; true only
        // means the load was requested.
        if (TextUtils.isEmpty(data.eventId) || data.articleData == null) {
            return false
        }

        val playerView = AdPlayerView(context, data)
        val listener = AdPlayerCallback(playerView, data, createPlayerViewListener)

        VideoAdManager.loadAd(
            context,
            data.eventId,
            data.keyName,
            data.articleData,
            false,
            listener,
            isDarkTheme,
            when (ymlvVideoAdType) {
                // The when is exhaustive, so a new YMLVVideoAdType constant will not compile until
                // it is mapped here.
                YMLVVideoAdType.NORMAL -> VideoAdType.NORMAL
                YMLVVideoAdType.COMPACT -> VideoAdType.COMPACT
            },
        )
        return true
    }

    class AdPlayerCallback(
        private val playerView: AdPlayerView,
        private val info: VideoData,
        private val callback: PlayerViewCallback,
    ) : VideoAdListener {
        override fun onAdFailed(yjVideoAdView: VideoAdView, yjVideoAdViewError: VideoAdInfo) {
            // Failed ads are pooled too, before the error is reported, so the callback can already
            // find the player in PlayerPool.
            playerView.setAdPlayerView(yjVideoAdView)
            PlayerPool.putPlayerView(info, playerView)
            callback.onPlayerError(
                playerView,
                ErrorEvent(
                    info.eventType,
                    info.eventId,
                    info.keyName,
                    yjVideoAdViewError.position,
                    yjVideoAdViewError.message,
                ),
            )
        }

        override fun onAdLoaded(yjVideoAdView: VideoAdView) {
            playerView.setAdPlayerView(yjVideoAdView)
            PlayerPool.putPlayerView(info, playerView)
            callback.onPlayerReady(playerView)
        }
    }
}
