/*
 * Maps a sample rate in hertz to this enum and the recognizer library's matching value.
 */
package jp.co.weltalin.android.voice.ui

import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate.SampleRate16000
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate.SampleRate8000

enum class SampleRate(val nativeValue: Int, val yjvoValue: jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate) {
    SAMPLERATE_8000(8000, SampleRate8000), SAMPLERATE_16000(16000, SampleRate16000);

    companion object {
        @JvmStatic
        fun of(value: Int) = fromNativeValue(value)
        /**
         * Unmatched rates fall back to SAMPLERATE_16000, so of(8000) gives SAMPLERATE_8000 but
         * of(44100) gives SAMPLERATE_16000.
         */
        private fun fromNativeValue(nativeValue: Int): SampleRate {
            return SampleRate.values().firstOrNull { it.nativeValue == nativeValue } ?: SAMPLERATE_16000
        }
    }

}
