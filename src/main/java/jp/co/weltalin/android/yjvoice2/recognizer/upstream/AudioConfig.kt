/*
 * Holds recording parameters and derives buffer sizes from them. audioFormat maps the sample bit
 * setting to a platform PCM encoding. minBufferSize is the byte count PcmCalculator gives for
 * pitchTime at this rate and bit depth. audioBufferSizeInByte takes the larger of that and the
 * platform's minimum record buffer, then doubles it.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import jp.co.weltalin.android.yjvoice2.internal.recorder.AudioRecordException
import jp.co.weltalin.android.yjvoice2.internal.utils.PcmCalculator
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import kotlin.math.max

data class AudioConfig(
    val sampleRate: SampleRate = SampleRate.SampleRate16000,
    val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO,
    val sampleBit: SampleBit = SampleBit.SampleBit16,
    private val pitchTime: Int = 100,
    val audioSource: Int = MediaRecorder.AudioSource.VOICE_RECOGNITION,
    var audioFocusMode: AudioFocusMode = AudioFocusMode.withPlay
) {

    companion object {
        private fun requireMinBufferSize(
            sampleRateInHz: Int,
            channelConfig: Int,
            audioFormat: Int
        ): Int {
            val minBufferSize =
                AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
            // getMinBufferSize returns a negative error code for unsupported parameters; the code
            // is carried in the thrown exception.
            if (minBufferSize < 0) {
                throw AudioRecordException(minBufferSize)
            } else {
                return minBufferSize
            }
        }

    }

    @Suppress("MemberVisibilityCanBePrivate")
    val audioFormat = when (sampleBit) {
        SampleBit.SampleBit8 -> AudioFormat.ENCODING_PCM_8BIT
        SampleBit.SampleBit16 -> AudioFormat.ENCODING_PCM_16BIT
    }

    /**
     * 使い方：packagePitchTime分のデータ量を算出する用
     */
    val minBufferSize =
        PcmCalculator.toBytes(sampleRate.value, sampleBit.value, pitchTime)


    /**
     * Lazy, so the platform query and its possible exception happen only on first access. Example:
     * with minBufferSize 3200 and a platform minimum of 1280, the result is 3200 times 2, which is
     * 6400.
     */
    val audioBufferSizeInByte by lazy {
        with(
            requireMinBufferSize(
                sampleRate.value,
                channelConfig,
                audioFormat
            )
        ) {
            max(minBufferSize, this)
        } * 2
    }
}
