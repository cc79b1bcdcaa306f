package jp.co.weltalin.android.yjvoice2.recognizer.vo

/**
 * Sampling rate of the recorded PCM audio, in Hz.
 */
enum class SampleRate(val value: Int) {
    SampleRate8000(8000),
    SampleRate16000(16000),
}
