package encoder

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * The encoder factories. The default sends raw PCM (the tree holds no native codec library).
 */
object Encoders {
    fun defaultFactory(): EncoderFactory = object : EncoderFactory {
        override val codec: Codec = Codec.PCM
        override fun createEncoder(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): Encoder =
            PcmEncoder(sampleRate, sampleBit)
    }
}
