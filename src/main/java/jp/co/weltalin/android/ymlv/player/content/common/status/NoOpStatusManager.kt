/*
 * Implements StatusManager with fixed answers and setters that discard their input, so callers can
 * query state with nothing stored behind it. The answers match the starting values of
 * DefaultStatusManager: portrait, buffering, status code 0 and every other flag false. Because the
 * setters do nothing, isBuffering stays true and isPlaying stays false whatever is set.
 */
package jp.co.weltalin.android.ymlv.player.content.common.status

class NoOpStatusManager : StatusManager {
    override fun getStatusCode(): Int = 0

    override fun isPortrait(): Boolean = true

    override fun isStoppedByFullScreen(): Boolean = false

    override fun isSeeking(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun isPlaying(): Boolean = false

    override fun isViewIn(): Boolean = false

    override fun isShowControl(): Boolean = false

    override fun isPaused(): Boolean = false

    override fun isCompleted(): Boolean = false

    override fun isBuffering(): Boolean = true

    override fun hasDetailUrl(): Boolean = false

    override fun setPlayerStatus(playerStatus: StatusManager.PlayerStatus) {
    }

    override fun setPlayerView(playerView: StatusManager.PlayerViewType) {
    }

    override fun setPortrait(isPortrait: Boolean) {
    }

    override fun setStoppedByFullScreen(isStoppedByFullScreen: Boolean) {
    }

    override fun setSeeking(isSeeking: Boolean) {
    }

    override fun setFullScreen(isFullScreen: Boolean) {
    }

    override fun setViewIn(isViewIn: Boolean) {
    }

    override fun setShowControl(isShowControl: Boolean) {
    }

    override fun setHasDetailUrl(hasDetailUrl: Boolean) {
    }
}
