/*
 * Contract for a recognizer backend: open() takes sample rate, bit depth and frame size and
 * returns an executor that recognize() feeds buffer by buffer, while terminate() yields a final
 * result.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import app.voice.recognizer.RecognizeResult
import app.voice.RecognizerConfig

internal interface RecognizerService {

    val config: RecognizerConfig

    interface RecognizerExecutor {
        fun recognize(buff: ByteBuffer): RecognizeResult?
        fun close()
        fun terminate(): RecognizeResult
    }

    fun open(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): RecognizerExecutor
}
