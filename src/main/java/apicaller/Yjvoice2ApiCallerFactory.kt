package apicaller

import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpClient
import jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.Yjvoice2ApiCaller
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import useragent.UserAgents

/**
 * Makes the recognition API caller for one session, with the device's User-Agent, on the host of
 * the base-URL setting.
 */
internal class Yjvoice2ApiCallerFactory(private val userDevice: UserDevice) {
    fun create(): Yjvoice2ApiCaller = Yjvoice2ApiCaller(
        HttpClient(UserAgents.forDevice(userDevice)),
        ApiBaseUrl.get("https://recognize.speech.example/") + "SpeechService/v3/recognize",
    )
}
