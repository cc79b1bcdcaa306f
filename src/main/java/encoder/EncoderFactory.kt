package encoder

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * Makes an encoder per recognition session; codec is what its encoders produce.
 */
interface EncoderFactory {
    val codec: Codec
    fun createEncoder(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): Encoder
}
