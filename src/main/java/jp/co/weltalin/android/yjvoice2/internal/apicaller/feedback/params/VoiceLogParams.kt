/*
 * Holds a voice log buffer together with its codec, sample rate, ids and option, and turns the
 * metadata into a feedback request. The buffer itself is not put into the request built here.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params

import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.FeedbackRequest
import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

data class VoiceLogParams(
    val buffer: ByteBuffer,
    private val codec: Codec,
    private val sampleRate: SampleRate?,
    private val uttId: String?,
    private val termId: String?,
    private val opt: VoiceLogParams.Opt?,
) {
    enum class Opt(
        val value: String,
    ) {
        OnDevice("ondevice"),
    }

    /**
     * The codec value becomes the file extension. A null sample rate, id or option leaves a null
     * value under its key; for example, with opt null the map holds "opt" to null.
     */
    fun toRequest(): FeedbackRequest =
        FeedbackRequest(
            target = "feedback",
            fileExtension = codec.value,
            queries =
                mapOf(
                    "utt_id" to uttId,
                    "term_id" to termId,
                    "r" to sampleRate?.value,
                    "opt" to opt?.value,
                ),
        )
}
