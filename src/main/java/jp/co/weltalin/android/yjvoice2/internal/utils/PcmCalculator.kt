/*
 * Converts between PCM byte counts and durations for one channel: bytes per second is sampleBit/8
 * times the rate, so at 16-bit and 16000 Hz, 3200 bytes equal 100 ms.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

internal object PcmCalculator {
    /* 音声バイトデータサイズ（バイト）の音声時間（ミリ秒）　*/
    fun toMillis(sampleRateInHz: Int, sampleBit: Int, size: Int): Int {
        return (size.toLong() * 1000L / (sampleBit / 8 * sampleRateInHz).toLong()).toInt()
    }

    /* 音声時間(ミリ秒）のバイトデータサイズ（バイト）　*/
    fun toBytes(sampleRateInHz: Int, sampleBit: Int, timeInMillis: Int): Int {
        return ((sampleBit / 8).toLong() * sampleRateInHz * timeInMillis.toLong() / 1000L).toInt()
    }
}
