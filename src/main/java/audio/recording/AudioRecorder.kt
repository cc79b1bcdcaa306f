/*
 * Runs audio capture on a background executor and streams each chunk read to a RecordListener.
 * start submits recordLoop as a single task, first requesting audio focus when the focus mode is
 * mute. stop cancels that task with interruption and releases focus. The task field is guarded by
 * the instance lock. It blocks a second start while a recording runs, and it lets the loop see a
 * stop, because chunks are delivered only while task is non-null.
 */
package audio.recording

import android.media.AudioRecord
import jp.co.weltalin.android.yjvoice2.internal.recorder.AudioRecordException
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioFocusMode
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AudioRecorder(
  val config: AudioConfig = AudioConfig(),
  private val recordFactory: AudioRecordFactory = DefaultAudioRecordFactory,
  private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
  private val focusController: AudioFocusController
) {

  /**
   * Holds the running job, and is null when idle or after stop; recordLoop checks it under the
   * lock before each delivery.
   */
  private var task: Future<*>? = null // interrupt request flag

  private fun recordLoop(listener: RecordListener?) {
    try {
      val record = recordFactory.createRecord(config)
      try {
        if (record.state != AudioRecord.STATE_UNINITIALIZED) {
          record.startRecording()
          listener?.onStart()

          // One direct buffer of minBufferSize bytes is reused for every read.
          val buffer = ByteBuffer.allocateDirect(config.minBufferSize)
          while (!Thread.interrupted()) { // interrupt が要求された時点で割り込む
            buffer.clear()
            val read = record.read(buffer, config.minBufferSize)
            if (read > 0) {
              // task が有効な間だけリスナーに渡す
              val result = synchronized(this) {
                // This check runs under the same lock that stop takes, so once stop has cleared
                // task, no further chunk reaches the listener.
                if (task != null && !Thread.interrupted()) {
                  listener?.onData(buffer, read)
                  true
                } else {
                  false
                }
              }
              if (!result) {
                // task が終了要求を受け付けた
                break
              }
            }
            // A negative read code is reported as an AudioRecordException and ends the loop, while
            // a zero read just loops again.
            if (read < 0) {
              // 問題が発生した場合はエラーを返す
              listener?.onError(AudioRecordException(read))
              return
            }
          }
        } else {
          // 何かしらのエラーで初期化されていない場合はそれを通知
          listener?.onError(AudioRecordException(record.state))
          return
        }
        // 録音終了
        record.stop()
        listener?.onStop()
      } finally {
        // Release runs on every exit, including the early returns for errors.
        record.release()
      }
    } catch (ex: Throwable) {
      listener?.onError(ex)
    }
  }

  @Synchronized // 二重起動禁止
  fun start(listener: RecordListener?) {
    if (task != null) return

    if (config.audioFocusMode == AudioFocusMode.mute) {
      focusController.requestFocus()
    }

    // lateinit lets the submitted lambda compare task against its own Future.
    lateinit var submitted: Future<*>
    submitted = executor.submit {
      recordLoop(listener)
      synchronized(this@AudioRecorder) {
        // Clears task only if it is still this job, so a job that finishes late never clears a job
        // started afterwards.
        if (task === submitted) task = null
      }
    }
    task = submitted
  }

  @Synchronized
  fun stop() {
    task?.cancel(true)
    task = null
    // abandonFocus does nothing unless focus is held, so calling it here is harmless when none was
    // requested.
    focusController.abandonFocus()
  }
}
