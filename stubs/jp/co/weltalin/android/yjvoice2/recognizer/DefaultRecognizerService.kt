// Stand-in for the voice SDK's server-backed recognizer service (DefaultRecognizerService), whose
// speech API client and its request/response packages are not in this tree and have no host here.
// open() always fails with a ServerException, which VoiceRecognizer reports through its
// listener's onError, so the voice screen shows its error state.
package jp.co.weltalin.android.yjvoice2.recognizer

import app.feedback.FeedbackClient
import app.voice.RecognizerConfig
import app.voice.recognizer.ApplicationData
import encoder.EncoderFactory
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import news.term.TermHolder
import store.RecognizerStore

internal class DefaultRecognizerService(
    applicationData: ApplicationData,
    override val config: RecognizerConfig,
    encoderFactory: EncoderFactory,
    store: RecognizerStore,
    termIdStore: TermHolder,
    feedbackClient: FeedbackClient,
    deviceInfo: UserDevice,
) : RecognizerService {
    override fun open(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): RecognizerService.RecognizerExecutor =
        throw RecognizerException.ServerException(cause = UnsupportedOperationException("speech recognition service not available"))
}
