/*
 * Keeps player and view state in plain mutable fields behind the StatusManager interface. Each
 * setter overwrites one field and the matching getter reads it back. The playing, paused,
 * completed and buffering queries all compare a single playerStatus value. So at most one of them
 * is true at a time, and all four are false when the status is ERROR. The class is open, so
 * subclasses can override any of these members.
 */
package jp.co.weltalin.android.ymlv.player.content.common.status

open class DefaultStatusManager : StatusManager {
    /**
     * No member assigns this private field, so getStatusCode returns 0 unless a subclass overrides
     * it. YvpPlayerView.showControls treats code 1 specially, so with this class only full screen
     * lets controls show.
     */
    private var statusCode: Int = 0
    private var portrait = true
    private var seeking = false
    private var stoppedByFullScreen = false
    private var fullScreen = false
    /**
     * Starts as BUFFERING, so isBuffering is true and isPlaying false before any status is set.
     */
    private var playerStatus = StatusManager.PlayerStatus.BUFFERING
    private var playerView = StatusManager.PlayerViewType.MAIN
    private var viewIn = false
    private var showControl = false
    private var hasDetailUrl = false

    override fun getStatusCode(): Int {
        return statusCode
    }

    override fun isPortrait() = portrait

    override fun setPortrait(isPortrait: Boolean) {
        portrait = isPortrait
    }

    override fun isStoppedByFullScreen(): Boolean {
        return stoppedByFullScreen
    }

    override fun setStoppedByFullScreen(isStoppedByFullScreen: Boolean) {
        this.stoppedByFullScreen = isStoppedByFullScreen
    }

    override fun isSeeking(): Boolean {
        return seeking
    }

    override fun setSeeking(isSeeking: Boolean) {
        this.seeking = isSeeking
    }

    override fun isFullScreen(): Boolean {
        return fullScreen
    }

    override fun setFullScreen(isFullScreen: Boolean) {
        this.fullScreen = isFullScreen
    }

    /**
     * Derived from playerStatus rather than stored, so it changes only through setPlayerStatus.
     */
    override fun isPlaying(): Boolean {
        return StatusManager.PlayerStatus.PLAYING == playerStatus
    }

    override fun setPlayerView(playerView: StatusManager.PlayerViewType) {
        this.playerView = playerView
    }

    override fun isViewIn(): Boolean {
        return viewIn
    }

    override fun setViewIn(isViewIn: Boolean) {
        this.viewIn = isViewIn
    }

    override fun isShowControl(): Boolean {
        return showControl
    }

    override fun setShowControl(isShowControl: Boolean) {
        this.showControl = isShowControl
    }

    override fun isPaused(): Boolean {
        return StatusManager.PlayerStatus.PAUSED == playerStatus
    }

    override fun isCompleted(): Boolean {
        return StatusManager.PlayerStatus.COMPLETED == playerStatus
    }

    override fun isBuffering(): Boolean {
        return StatusManager.PlayerStatus.BUFFERING == playerStatus
    }

    override fun hasDetailUrl(): Boolean {
        return hasDetailUrl
    }

    override fun setHasDetailUrl(hasDetailUrl: Boolean) {
        this.hasDetailUrl = hasDetailUrl
    }

    /**
     * The single write point for the four status queries; setting PAUSED, for example, makes
     * isPlaying, isCompleted and isBuffering false at once.
     */
    override fun setPlayerStatus(playerStatus: StatusManager.PlayerStatus) {
        this.playerStatus = playerStatus
    }
}
