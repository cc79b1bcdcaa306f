/*
 * Callbacks that AudioRecorder calls from its worker thread as recording starts, delivers data,
 * stops or fails.
 */
package audio.recording

import java.nio.ByteBuffer

interface RecordListener {
  fun onStart()
  fun onStop()

  // {buf} のデータは次の onData された際に中身が次のデータに上書きされる
  fun onData(buf: ByteBuffer, readSize: Int)
  fun onError(t: Throwable)
}
