package jp.co.weltalin.android.yvp.player.state

/**
 * Which player is showing: the content itself or an ad.
 */
enum class YvpPlayerType {
    MAIN,
    AD,
}
