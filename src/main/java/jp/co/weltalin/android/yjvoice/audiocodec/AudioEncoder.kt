/*
 * Wraps a native audio encoder reached through JNI. The constructor checks the codec name, sample
 * rate and channel count, then creates a native instance and keeps its handle in a field. encode
 * passes both buffers' windows to native code and narrows the destination limit to the bytes
 * written. release destroys the native instance and zeroes the handle, and finalize calls release.
 * encode and release are synchronized on the instance, so they never run at the same time.
 */
package jp.co.weltalin.android.yjvoice.audiocodec

import java.nio.ByteBuffer

internal class AudioEncoder(codecName : String = "speex", sampleRate : Int = 16000, channels : Int = 1)
{
    companion object
    {
        // Runs once when the companion is first initialized. A link error is caught, so class
        // loading goes on, but calls to the external functions would then fail.
        init
        {
            try
            {
                System.loadLibrary("yjvoice-audiocodec-1.2.0")
            }
            catch (e : UnsatisfiedLinkError)
            {
                e.toString()
            }
        }
    }

    /**
     * Holds the native instance handle. Zero means there is none: create failure is detected by
     * zero, and release resets it to zero.
     */
    private var handle : Long = 0

    //////////////////////////////////////////////////////////////////////////////
    // JNI
    //////////////////////////////////////////////////////////////////////////////
    private external fun AudioEncoder_create(codec : String,
                                             sampleRate : Int,
                                             channels : Int,
                                             sampleBit : Int,
                                             bitRate : Int,
                                             quality : Int) : Long
    private external fun AudioEncoder_encode(handle : Long,
                                             dstData : ByteBuffer, dstPosition : Int, dstLimit: Int,
                                             srcData : ByteBuffer, srcPosition : Int, srcLimit : Int) : Int
    private external fun AudioEncoder_destroy(handle : Long) : Int

    //////////////////////////////////////////////////////////////////////////////
    // Public Method
    //////////////////////////////////////////////////////////////////////////////
    init
    {
        var _sampleRate : Int
        var _channels : Int

        // Accepted settings are speex at 8000 or 16000 Hz mono, and flac at 8000 or 16000 Hz with
        // 1 to 8 channels. Anything else throws before native code runs; for example, speex with 2
        // channels throws "channels: 2".
        when (codecName)
        {
            "speex" ->
            {
                when (sampleRate)
                {
                    8000, 16000 -> _sampleRate = sampleRate
                    else ->
                    {
                        throw IllegalArgumentException("sampleRate: " + sampleRate)
                    }
                }

                when (channels)
                {
                    1 -> _channels = channels
                    else ->
                    {
                        throw IllegalArgumentException("channels: " + channels)
                    }
                }
            }
            "flac" ->
            {
                when (sampleRate)
                {
                    8000, 16000 -> _sampleRate = sampleRate
                    else ->
                    {
                        throw IllegalArgumentException("sampleRate: " + sampleRate)
                    }
                }

                when (channels)
                {
                    1, 2, 3, 4, 5, 6, 7, 8 -> _channels = channels
                    else ->
                    {
                        throw IllegalArgumentException("channels: " + channels)
                    }
                }
            }
            else ->
            {
                throw IllegalArgumentException("codecName: " + codecName)
            }
        }

        // Samples are fixed at 16 bits. A zero handle returned by native code counts as failure.
        this@AudioEncoder.handle = AudioEncoder_create(codecName, _sampleRate, _channels, 16, -1, -1)
        if (this@AudioEncoder.handle == 0L)
        {
            throw RuntimeException("AudioEncoder_create()")
        }
    }

    @Synchronized
    fun encode(dstData : ByteBuffer, srcData : ByteBuffer)
    {
        // Each buffer's position and limit are passed as plain ints, so the native call sees those
        // windows while the Kotlin buffer positions stay unmoved.
        val len : Int = AudioEncoder_encode(this@AudioEncoder.handle,
                                            dstData, dstData.position(), dstData.limit(),
                                            srcData, srcData.position(), srcData.limit())
        if (0 < len)
        {
            // The encoded bytes lie between the unchanged position and the new limit. For example,
            // position 0 with 320 bytes written gives limit 320. A return of zero or less throws,
            // so an encode that produces no output also fails.
            dstData.limit(dstData.position() + len)
        }
        else
        {
            throw RuntimeException("AudioEncoder_encode(): return: " + len)
        }
    }

    @Synchronized
    fun release()
    {
        AudioEncoder_destroy(this@AudioEncoder.handle)
        this@AudioEncoder.handle = 0
    }

    /**
     * Lets garbage collection free the native instance if release was never called.
     */
    protected fun finalize()
    {
        this@AudioEncoder.release()
    }
}
