/*
 * Factory for feedback sessions: createSession takes a sample rate, an optional utterance id, a
 * buffer size and optional extra parameters, and returns a session that collects audio and posts
 * it.
 */
package app.feedback

import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

interface FeedbackClient {
    fun createSession(
        sampleRate: SampleRate,
        uttId: String?,
        size: Int,
        opt: VoiceLogParams.Opt? = null,
        termId: String? = null,
    ): FeedbackSession
}
