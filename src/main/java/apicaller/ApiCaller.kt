package apicaller

import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams

/**
 * Sends one voice log to the API.
 */
interface ApiCaller {
    fun send(params: VoiceLogParams): ApiResponse
}
