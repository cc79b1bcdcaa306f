/*
 * Adapts an AudioRecorder into an AudioDataSource by copying each recorded chunk into a ring
 * buffer that readInto drains. open starts the recorder with a callback that writes into the ring
 * buffer and forwards events to the optional listener. close stops the recorder and then runs the
 * onClosed hook. A recorder error is stored and rethrown on the next read, so the thread that
 * reads learns of failures raised on the recording thread.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.yjvoice2.internal.utils.PcmCalculator
import audio.recording.AudioFocusController
import audio.recording.AudioRecorder
import audio.recording.AudioRingBuffer
import audio.recording.RecordListener
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService

open class AudioRecordDataSource internal constructor(
    private val context: Context,
    private val voiceRecorder: AudioRecorder,
    private val buffer: AudioRingBuffer = createBufferFor(voiceRecorder.config),
    override val onOpened: () -> Unit = {},
    override val onClosed: () -> Unit = {}
) :
    AudioDataSource {
    companion object {
        /**
         * Sized by PcmCalculator for a duration of 20000 in the same unit AudioConfig passes as
         * pitchTime.
         */
        private fun createBufferFor(audioConfig: AudioConfig) =
            AudioRingBuffer.allocate(
                PcmCalculator.toBytes(
                    audioConfig.sampleRate.value,
                    audioConfig.sampleBit.value, 20000
                )
            )

        fun hasRecordPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override val format: AudioDataSource.AudioFormat =
        AudioDataSource.AudioFormat(voiceRecorder.config.sampleRate, voiceRecorder.config.sampleBit)

    // Builds the recorder with the given executor and an AudioFocusController, and creates a new
    // ring buffer when none is supplied.
    constructor(
        context: Context,
        audioConfig: AudioConfig,
        executorService: ExecutorService,
        buffer: AudioRingBuffer?
    ) :
            this(
                context,
                AudioRecorder(
                    audioConfig,
                    executor = executorService,
                    focusController = AudioFocusController(context)
                ),
                buffer ?: createBufferFor(audioConfig)
            )

    var listener: RecordListener? = null
        private set

    override fun open(): AudioDataSource {
        voiceRecorder.start(
            object : RecordListener {
                override fun onStart() = listener?.onStart() ?: Unit

                override fun onStop() = listener?.onStop() ?: Unit

                override fun onData(buf: ByteBuffer, readSize: Int) {
                    // Limiting to readSize keeps stale bytes out of the ring buffer; rewinding
                    // afterwards lets the forwarded listener read the same chunk from its start.
                    buf.limit(readSize)
                    buffer.write(buf)
                    buf.rewind()
                    listener?.onData(buf, readSize)
                }

                override fun onError(t: Throwable) {
                    // Kept so that readInto can rethrow it on the reader's thread.
                    pendingError = t
                    listener?.onError(t)
                }
            }
        )

        // super.open runs the onOpened hook only after recording has been started.
        return super.open()
    }

    override fun readBuffer(readLength: Int): ByteBuffer {
        return super.readBuffer(readLength)
    }

    override fun close() {
        // The recorder stops before the onClosed hook runs, so the hook never sees recording still
        // active.
        voiceRecorder.stop()
        super.close()
    }

    @Throws(IllegalStateException::class)
    override fun ensurePermission() {
        if (!hasRecordPermission(context)) {
            throw IllegalStateException()
        }
    }

    private var pendingError: Throwable? = null

    override fun readInto(dist: ByteBuffer, offset: Int, readLength: Int): Int {
        // Once an error is stored, every later read throws it, because nothing here clears it.
        pendingError?.run { throw this }
        // Fills dist from the ring buffer's reader and returns the count the reader reports.
        return buffer.reader.read(dist)
    }
}
