/*
 * Opens speech recognition sessions against a remote service: open builds a request from
 * application data, config and device info, sends it through a fresh API caller, stores the
 * returned term and, when log storage is on, starts a feedback session. The returned
 * RecognitionSession then encodes each audio chunk, uploads it and turns the first response into a
 * RecognizeResult, with VadState reporting start and end points once each. Callers feed chunks
 * through recognize, call terminate to finish, and call close to release the caller, post feedback
 * and free the encoder.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import app.feedback.FeedbackClient
import app.feedback.FeedbackSession
import app.speech.NBestResult
import app.speech.TranscriptToken
import app.voice.RecognizerConfig
import encoder.Encoder
import encoder.EncoderFactory
import app.voice.recognizer.ApplicationData
import app.voice.recognizer.RecognizeResult
import request.ClientInfo
import request.RecognitionParams
import request.RecognizeParams
import request.RequestApp
import request.RequestAudio
import request.RequestBody
import response.ByteBufferStream
import response.ResponseEnvelope
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.Yjvoice2ApiCaller
import apicaller.Yjvoice2ApiCallerFactory
import jp.co.weltalin.android.yjvoice2.internal.utils.PcmCalculator
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import news.term.TermHolder
import java.nio.ByteBuffer

/**
 * Yjvoice2を利用するRecognizer
 */
internal class Yjvoice2Recognizer internal constructor(
    private var applicationData: ApplicationData,
    private val  recognizerConfig: RecognizerConfig,
    private val encoderFactory: EncoderFactory,
    private val yjvoice2ApiCallerFactory: Yjvoice2ApiCallerFactory,
    private val termIdRepository: TermHolder,
    private val feedbackLoggerFactory: FeedbackClient,
    private val userDevice: UserDevice
): RecognizerService {

    companion object {
        /**
         * Sent to the server as the SDK version inside RequestApp.
         */
        private const val SDK_VERSION = "1.2.1"
    }

    override val config: RecognizerConfig get() {
        return recognizerConfig
    }

    fun getApplicationData(): ApplicationData {
        return applicationData
    }

    override fun open(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): RecognizerService.RecognizerExecutor {
        val apiCaller = yjvoice2ApiCallerFactory.create()
        val encoder = encoderFactory.createEncoder(sampleRate, sampleBit, frameSize)
        // If the initial request fails, the caller and encoder are released before rethrowing
        // because no session will own them; a failing close is swallowed so the original error
        // propagates.
        val responseEnvelope = try {
            apiCaller.request(buildRequest(sampleRate))
        } catch (e: Throwable) {
            runCatching { apiCaller.close() }
            encoder.release()
            throw e
        }
        // Stores the term from the response so the next buildRequest sends it as termId instead of
        // the "*" fallback.
        termIdRepository.setTerm(responseEnvelope.getTerm())
        // The feedback buffer holds twice the timeout of audio: at 16 kHz, 16-bit and a 10000 ms
        // timeout, that is 2*16000*20000/1000 = 640000 bytes.
        val feedbackSessionSize =
            PcmCalculator.toBytes(sampleRate.value, sampleBit.value, recognizerConfig.timeoutMillis * 2)

        val feedback: FeedbackSession?= if(recognizerConfig.logStore) {
            feedbackLoggerFactory.createSession(sampleRate, responseEnvelope.getRequestId(), feedbackSessionSize)
        } else {
            null
        }

        return RecognitionSession(apiCaller, feedback, encoder)
    }

    private fun buildRequest(sampleRate: SampleRate): RecognitionParams {
        val codec = encoderFactory.codec
        val requestAudio = RequestAudio(codec, sampleRate)
        val appData = applicationData
        val requestApp = RequestApp(appData.name, appData.version, SDK_VERSION)
        // 位置情報は取得するが送信しない
        recognizerConfig.location
        val clientInfo = ClientInfo(
            model = userDevice.name,
            osVersion = userDevice.osVersion,
            termId = termIdRepository.getTerm() ?: "*",
            accessLine = userDevice.accessLine.value,
            location = null
        )
        val recognizeParams = RecognizeParams(
            domain = recognizerConfig.recognizeDomain,
            resultPartial = recognizerConfig.resultPartial,
            nBestCount = recognizerConfig.nBestCount,
            defaultTextNormalizer = recognizerConfig.textNormalizer,
            ngFilter = recognizerConfig.ngFilter,
            logStore = recognizerConfig.logStore,
            startTimeOffset = recognizerConfig.startTimeOffset,
            wakewordEndTime = recognizerConfig.wakewordEndTime,
            outputDetail = recognizerConfig.outputDetail,
            userDictionary = recognizerConfig.userDictionary,
        )

        val requestBody = RequestBody(
            audio = requestAudio,
            app = requestApp,
            client = clientInfo,
            recognize = recognizeParams
        )

        return RecognitionParams(
            body = requestBody
        )
    }

    /**
     * Owns the API caller, the encoder and the optional feedback session for one recognition
     * stream; they are released only by close.
     */
    internal class RecognitionSession constructor(
        private val caller: Yjvoice2ApiCaller,
        private val feedbackSession: FeedbackSession?,
        private val encoder: Encoder
    ): RecognizerService.RecognizerExecutor {
        private val vadState = VadState()

        override fun recognize(buff: ByteBuffer): RecognizeResult? {
            val encodeed = encoder.encode(buff)
            // When encoding yields no bytes, nothing is uploaded and null is returned, so callers
            // must accept null for a chunk.
            if (encodeed.remaining() == 0) {
                return null
            }
            val command = caller.upload(ByteBufferStream(encodeed))
            // Feedback receives the original PCM buffer, not the encoded bytes, and only after the
            // upload has returned.
            feedbackSession?.write(buff)
            // Only the first response from the upload is converted; any others are ignored.
            return toResult(command.getResponses().firstOrNull(), vadState)
        }

        override fun close() {
            caller.close()
            feedbackSession?.post()
            encoder.release()
        }

        /**
         * Ends the stream and converts the first response with the same VadState, so start or end
         * points already reported are not repeated.
         */
        override fun terminate(): RecognizeResult {
            val command = caller.terminate()
            return toResult(command.getResponses().firstOrNull(), vadState)
        }

        private fun toResult(result: ResponseEnvelope?, vadState: VadState): RecognizeResult {
            val nbests =
                result?.getResult()
                    ?.getAlternatives()
                    ?.map { NBestResult(it.getText(), it.getPron(), it.getConfidence()) }

            // Word timings come only from the first segment.
            val tokens = result?.getResult()
                ?.getSegments()
                ?.firstOrNull()
                ?.getWords()
                ?.map { TranscriptToken(it.getWord(), it.getPron(), it.getStartTime(), it.getEndTime()) }

            // Missing fields default to an empty result text and isFinished false, while
            // filteredResult, nBestResults and detailResults stay null. Start is checked before
            // end because arguments are evaluated in order, and each check updates VadState.
            return RecognizeResult(
                result = result?.getResult()?.getAlternatives()?.firstOrNull()?.getText() ?: "",
                filteredResult = result?.getResult()?.getTranscripts()?.firstOrNull()?.getText(),
                nBestResults = nbests,
                isFinished = result?.isFinished() ?: false,
                isStartPointDetected = vadState.checkStartPoint(result),
                isEndPointDetected = vadState.checkEndPoint(result),
                detailResults = tokens,
            )
        }
    }
}
