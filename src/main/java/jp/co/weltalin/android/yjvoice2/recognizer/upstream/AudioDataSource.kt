/*
 * Defines an audio source that is opened, read into ByteBuffers and closed. The default open and
 * close only run the onOpened and onClosed hooks, and readBuffer is built on readInto, which each
 * implementation supplies.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import java.io.Closeable
import java.nio.ByteBuffer

interface AudioDataSource : Closeable {

    class AudioFormat(val sampleRate: SampleRate, val sampleBit: SampleBit)

    /**
     * 接続またはデータソースを開く
     */
    fun open(): AudioDataSource {
        onOpened()
        return this
    }

    /**
     * Allocates a new direct buffer per call and limits it to the count readInto returns, so the
     * caller sees only the bytes actually read.
     */
    fun readBuffer(readLength: Int): ByteBuffer {
        return ByteBuffer.allocateDirect(readLength).let {
            val r = readInto(it, 0, readLength)
            it.position(0)
            it.limit(r)
            it
        }
    }

    fun readInto(
        dist: ByteBuffer,
        offset: Int,
        readLength: Int
    ): Int

    /**
     * リソースを閉じる
     */
    override fun close() {
        onClosed()
    }

    val format: AudioFormat

    @Throws(IllegalStateException::class)
    fun ensurePermission()

    val onOpened: () -> Unit
    val onClosed: () -> Unit
}
