/*
 * Callbacks for playback events (play, pause, seek, end), player state changes and errors.
 */
package app.player.callback

import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState

interface PlayerStateListener {

    fun onPlayerError(yvpError: YvpError)

    fun onPlay()

    fun onPause()

    fun onSeek()

    fun onEnd()

    fun onStateChanged(yvpPlayerState: YvpPlayerState)
}
