package jp.co.weltalin.android.yjvoice2.recognizer.vo

/**
 * Audio codec of the data sent to the servers; value names it in requests and file extensions.
 */
enum class Codec(val value: String) {
    PCM("pcm"),
}
