/*
 * Turns each audio buffer into one RMS value for a consumer: feed() sets little-endian order and
 * rewinds the buffer in place, then passes computeRms's result to accept().
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import androidx.annotation.WorkerThread
import audio.recording.RmsCalculator
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface SampleConsumer {
    @WorkerThread
    fun accept(value: Double)

    companion object SampleConsumerHelper {
        fun SampleConsumer.feed(src: ByteBuffer) {
            accept(
                RmsCalculator.computeRms(
                    src.order(
                        ByteOrder.LITTLE_ENDIAN
                    ).apply {
                        rewind()
                    }
                )
            )
        }
    }
}
