package jp.co.weltalin.android.yjvoice2.recognizer.vo

/**
 * Bits per PCM sample.
 */
enum class SampleBit(val value: Int) {
    SampleBit8(8),
    SampleBit16(16),
}
