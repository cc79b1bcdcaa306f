/*
 * Turns a voice log's parameters into a request, builds the upload URL from url and the request's
 * queries, and returns the transport's response to the POST of the log's buffer.
 */
package apicaller

import android.net.Uri
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams
import transport.HttpTransport

/**
 * POSTs the log's audio to url, with the request's queries appended.
 */
class ApiCallerImpl(
    private val transport: HttpTransport,
    private val url: String,
) : ApiCaller {
    override fun send(params: VoiceLogParams): ApiResponse {
        val request = params.toRequest()
        val builder = Uri.parse(url).buildUpon()
        for ((key, value) in request.queries) {
            // Null query values are left out of the URL.
            if (value != null) builder.appendQueryParameter(key, value.toString())
        }
        return transport.post(builder.build().toString(), "audio/" + request.fileExtension, params.buffer)
    }
}
