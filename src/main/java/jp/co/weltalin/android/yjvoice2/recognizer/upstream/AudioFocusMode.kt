package jp.co.weltalin.android.yjvoice2.recognizer.upstream

/**
 * What happens to other audio while recording: [withPlay] lets it keep playing, [mute] silences
 * it for the duration of the recording.
 */
enum class AudioFocusMode {
    withPlay,
    mute,
}
