/*
 * Maps an integer native code to this enum and the recognizer library's matching sample-bit value.
 */
package jp.co.weltalin.android.voice.ui

import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit.SampleBit16
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit.SampleBit8

enum class SampleBit(val nativeValue: Int, val yjvoValue: jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit) {
    REC_8BIT(1, SampleBit8), REC_16BIT(2, SampleBit16);

    companion object {
        @JvmStatic
        fun of(value: Int) = fromNativeValue(value)
        /**
         * Unknown codes fall back to REC_16BIT: of(1) gives REC_8BIT, while of(0) or of(3) gives
         * REC_16BIT.
         */
        private fun fromNativeValue(nativeValue: Int): SampleBit {
            return SampleBit.values().firstOrNull { it.nativeValue == nativeValue } ?: REC_16BIT
        }
    }
}
