package encoder

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec

/**
 * Turns recorded PCM into the codec's bytes.
 */
interface Encoder {
    fun encode(src: ByteBuffer): ByteBuffer
    fun codec(): Codec
    fun release()
}
