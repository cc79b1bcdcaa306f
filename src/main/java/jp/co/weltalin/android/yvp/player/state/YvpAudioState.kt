package jp.co.weltalin.android.yvp.player.state

enum class YvpAudioState {
    MUTE,
    UNMUTE,
}
