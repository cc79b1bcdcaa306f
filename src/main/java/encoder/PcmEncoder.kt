/*
 * Implements the encoder contract without compression: it reports the PCM codec and holds no
 * resources, so release does nothing.
 */
package encoder

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * Raw PCM: encode() copies the remaining bytes of src unchanged.
 */
class PcmEncoder(val sampleRate: SampleRate, val sampleBit: SampleBit) : Encoder {
    override fun encode(src: ByteBuffer): ByteBuffer {
        val copy = ByteBuffer.allocate(src.remaining())
        // Reading from a duplicate leaves src's position unchanged, so the caller's buffer is not
        // consumed.
        copy.put(src.duplicate())
        copy.flip()
        return copy
    }

    override fun codec(): Codec = Codec.PCM

    override fun release() {}
}
