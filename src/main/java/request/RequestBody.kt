package request

import app.voice.DeviceLocation
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizeDomain
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * What a recognition session is opened with: the audio format, the app, the client and the
 * recognition options. Null options are left out of the request.
 */
class RequestBody(
    val audio: RequestAudio,
    val app: RequestApp,
    val client: ClientInfo,
    val recognize: RecognizeParams,
)

/**
 * The format of the audio that follows, sent by its values ("pcm", 16000).
 */
class RequestAudio(codec: Codec, sampleRate: SampleRate) {
    val codec: String = codec.value
    val sampleRate: Int = sampleRate.value
}

class RequestApp(val name: String, val version: String, val sdkVersion: String)

class ClientInfo(
    val model: String,
    val osVersion: String,
    val termId: String,
    val accessLine: String,
    val location: DeviceLocation?,
)

class RecognizeParams(
    val domain: RecognizeDomain?,
    val resultPartial: Boolean,
    val nBestCount: Int?,
    val defaultTextNormalizer: TextNormalizer?,
    val ngFilter: Boolean?,
    val logStore: Boolean,
    val startTimeOffset: Int?,
    val wakewordEndTime: Int?,
    val outputDetail: Boolean?,
    val userDictionary: List<Pair<String, String>>?,
)
