/*
 * Declares the player state contract: boolean queries with matching setters for orientation,
 * seeking, full screen, visibility, controls and detail URL. It also has a PlayerStatus lifecycle
 * and a PlayerViewType that selects the main or ad view. Playing, paused, completed and buffering
 * are read as separate queries but written through one setPlayerStatus call. ERROR has no query of
 * its own.
 */
package jp.co.weltalin.android.ymlv.player.content.common.status

interface StatusManager {

    fun getStatusCode(): Int

    fun isPortrait(): Boolean

    fun isStoppedByFullScreen(): Boolean

    fun isSeeking(): Boolean

    fun isFullScreen(): Boolean

    fun isPlaying(): Boolean

    fun isViewIn(): Boolean

    fun isShowControl(): Boolean

    fun isPaused(): Boolean

    fun isCompleted(): Boolean

    fun isBuffering(): Boolean

    fun hasDetailUrl(): Boolean

    fun setPlayerStatus(playerStatus: PlayerStatus)

    fun setPlayerView(playerView: PlayerViewType)

    fun setPortrait(isPortrait: Boolean)

    fun setStoppedByFullScreen(isStoppedByFullScreen: Boolean)

    fun setSeeking(isSeeking: Boolean)

    fun setFullScreen(isFullScreen: Boolean)

    fun setViewIn(isViewIn: Boolean)

    fun setShowControl(isShowControl: Boolean)

    fun setHasDetailUrl(hasDetailUrl: Boolean)

    enum class PlayerViewType {
        MAIN, AD
    }

    enum class PlayerStatus {
        BUFFERING, PAUSED, PLAYING, COMPLETED, ERROR
    }

}
