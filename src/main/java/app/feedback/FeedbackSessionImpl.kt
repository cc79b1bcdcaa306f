/*
 * Audio chunks are copied into a fixed-size direct ByteBuffer. On post they are encoded and sent
 * as VoiceLogParams, with the sample rate, ids and options, through an ApiCaller. The secondary
 * constructor wires an HTTP caller and a 16-bit PcmEncoder. Write is meant to be called some
 * number of times, then post.
 */
package app.feedback

import apicaller.ApiCaller
import apicaller.ApiCallerImpl
import apicaller.ApiResponse
import encoder.Encoder
import encoder.PcmEncoder
import java.nio.Buffer
import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import org.json.JSONException
import transport.HttpTransport
import useragent.UserAgents

// Collects audio in the buffer until post() encodes and sends it.
internal class FeedbackSessionImpl(
    private val apiCaller: ApiCaller,
    private val sampleRate: SampleRate,
    private val uttId: String?,
    private val encoder: Encoder,
    size: Int,
    private val opt: VoiceLogParams.Opt?,
    private val termId: String?,
    private val buffer: ByteBuffer = ByteBuffer.allocateDirect(size),
) : FeedbackSession {
    constructor(
        url: String,
        sampleRate: SampleRate,
        uttId: String?,
        size: Int,
        userDevice: UserDevice,
        opt: VoiceLogParams.Opt?,
        termId: String?,
    ): this(
        apiCaller = ApiCallerImpl(
            transport = HttpTransport(userAgent = UserAgents.forDevice(userDevice)),
            url = url,
        ),
        sampleRate = sampleRate,
        uttId = uttId,
        encoder = PcmEncoder(sampleRate, SampleBit.SampleBit16),
        size = size,
        opt = opt,
        termId = termId,
    )

    /**
     * rewind copies each chunk from position 0 to its limit, including bytes already read. Once
     * size bytes are used, another put throws BufferOverflowException; for example, 20000 then
     * 16000 bytes into 32000.
     */
    override fun write(src: ByteBuffer) {
        (src as Buffer).rewind()
        buffer.put(src)
    }

    /**
     * flip limits the buffer to the bytes written and resets its position, so the encoder reads
     * only collected audio.
     */
    @Throws(JSONException::class)
    override fun post(): ApiResponse {
        (buffer as Buffer).flip()
        val params = VoiceLogParams(
            buffer = encoder.encode(buffer),
            codec = encoder.codec(),
            sampleRate = sampleRate,
            uttId = uttId,
            termId = termId,
            opt = opt,
        )
        // The buffer is cleared only after send returns, so a later write starts again at position
        // 0 with full capacity.
        val response = apiCaller.send(params)
        (buffer as Buffer).clear()
        return response
    }
}
