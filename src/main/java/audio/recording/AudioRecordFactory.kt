/*
 * Builds an AudioRecord from an AudioConfig; AudioRecorder takes one and defaults to
 * DefaultAudioRecordFactory.
 */
package audio.recording

import android.media.AudioRecord
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig

interface AudioRecordFactory {
  fun createRecord(audioConfig: AudioConfig): AudioRecord
}
