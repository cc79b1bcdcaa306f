package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import response.ResponseEnvelope

/**
 * The answer to an audio upload or a command: the session's responses, oldest first.
 */
class CommandResponse(private val responses: List<ResponseEnvelope>? = null) {
    fun getResponses(): List<ResponseEnvelope> = responses.orEmpty()
}
