/*
 * Callbacks reporting a ready YvpPlayer or a YvpError.
 */
package app.player.callback

import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.YvpPlayer

interface PlayerListener {
    fun onReady(player: YvpPlayer)

    fun onError(yvpError: YvpError)
}
