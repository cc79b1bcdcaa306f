/*
 * Builds AudioRecordDataSource instances from one context, audio config and optional ring buffer.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.content.Context
import audio.recording.AudioRingBuffer
import java.util.concurrent.Executors

class DefaultDataSourceFactory(
    private val context: Context,
    private val audioConfig: AudioConfig = AudioConfig(),
    private val buffer: AudioRingBuffer? = null
) :
    DataSourceFactory {
    /**
     * One single-thread executor per factory, shared by every recorder it creates, so their work
     * runs one task at a time; a supplied buffer is likewise shared by every source it creates.
     */
    private val executor = Executors.newSingleThreadExecutor()
    override fun createDataSource(): AudioDataSource =
        AudioRecordDataSource(
            context,
            audioConfig,
            executor,
            buffer
        )

}
