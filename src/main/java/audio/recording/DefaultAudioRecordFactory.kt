/*
 * Constructs a platform AudioRecord directly from the AudioConfig fields, passing the sample
 * rate's value and the configured buffer size in bytes.
 */
package audio.recording

import android.media.AudioRecord
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig

object DefaultAudioRecordFactory : AudioRecordFactory {
  override fun createRecord(audioConfig: AudioConfig): AudioRecord {
    return AudioRecord(
      audioConfig.audioSource,
      audioConfig.sampleRate.value,
      audioConfig.channelConfig,
      audioConfig.audioFormat,
      audioConfig.audioBufferSizeInByte
    )
  }
}
