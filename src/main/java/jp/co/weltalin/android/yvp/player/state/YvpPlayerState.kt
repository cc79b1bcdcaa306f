package jp.co.weltalin.android.yvp.player.state

/**
 * Playback state of a player as listeners see it.
 */
enum class YvpPlayerState {
    IDLE,
    BUFFERING,
    PLAYING,
    STOPPED,
    ENDED,
}
