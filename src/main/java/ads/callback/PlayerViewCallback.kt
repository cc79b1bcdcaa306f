/*
 * Both callbacks pass the affected BasePlayerView, and the error callback also carries an
 * ErrorEvent.
 */
package ads.callback

import player.view.BasePlayerView
import app.ad.event.ErrorEvent

interface PlayerViewCallback {
    fun onPlayerReady(playerView: BasePlayerView)
    fun onPlayerError(playerView: BasePlayerView, error: ErrorEvent)
}
