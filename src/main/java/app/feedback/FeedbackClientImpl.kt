/*
 * Creates FeedbackSessionImpl instances that all post to one feedback endpoint and use one
 * UserDevice for their user agent. The default url appends the SpeechService/v3/feedback path to
 * the base returned by ApiBaseUrl.get.
 */
package app.feedback

import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

internal class FeedbackClientImpl(
    private val url: String = jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://feedback.speech.example/") + "SpeechService/v3/feedback",
    private val userDevice: UserDevice,
) : FeedbackClient {
    override fun createSession(
        sampleRate: SampleRate,
        uttId: String?,
        size: Int,
        opt: VoiceLogParams.Opt?,
        termId: String?
    ): FeedbackSession {
        // Each call builds a new session with its own ApiCaller, encoder and buffer of size bytes,
        // so sessions share no audio.
        return FeedbackSessionImpl(
            url = url,
            sampleRate = sampleRate,
            uttId = uttId,
            size = size,
            userDevice = userDevice,
            opt = opt,
            termId = termId
        )
    }

    companion object
}
