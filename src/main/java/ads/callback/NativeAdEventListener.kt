/*
 * Declares fourteen ad event callbacks with no default bodies, so every implementer must override
 * each one.
 */
package ads.callback

import app.ad.event.ErrorEvent
import app.ad.event.PlaybackEvent

interface NativeAdEventListener {
    /**
     * This is the only callback that receives no PlaybackEvent; onAdFailed adds an ErrorEvent and
     * onAdUrlOpened adds the URL string.
     */
    fun onAdRequested()
    fun onAdLoaded(data: PlaybackEvent)
    fun onAdShown(data: PlaybackEvent)
    fun onAdClosed(data: PlaybackEvent)
    fun onAdPaused(data: PlaybackEvent)
    fun onAdResumed(data: PlaybackEvent)
    fun onAdFailed(data: PlaybackEvent, error: ErrorEvent)
    fun onAdCompleted(data: PlaybackEvent)
    fun onAdReplayed(data: PlaybackEvent)
    fun onAdSkipped(data: PlaybackEvent)
    fun onAdMuted(data: PlaybackEvent)
    fun onAdUnmuted(data: PlaybackEvent)
    fun onAdReady(data: PlaybackEvent)
    fun onAdUrlOpened(data: PlaybackEvent, url: String)
}
