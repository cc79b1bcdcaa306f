/*
 * Sends recognition requests, audio uploads and terminate or close commands to one URL through a
 * shared HttpClient and parses the replies. Every failure passes through mapException. An HTTP
 * error with a body becomes a Yjvoice2ApiException parsed from that body, and one without a body
 * is rethrown as is. Any other exception, including a parse failure, is wrapped in a
 * NetworkException with no status. request resets the client before posting, while terminate and
 * close reset it afterward, even on failure; upload never resets it.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpClient
import request.RecognitionParams
import response.ByteBufferStream
import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command.Command

internal class Yjvoice2ApiCaller(
    private val httpClient: HttpClient,
    private val url: String,
) {
    fun request(params: RecognitionParams): RecognitionResponse {
        httpClient.reset()
        return try {
            httpClient
                .post(ContentType.Json.value, url, params.toBody())
                .let { RecognitionResponseParser.parse(it) }
        } catch (e: Exception) {
            throw mapException(e)
        }
    }

    fun upload(params: ByteBufferStream): CommandResponse {
        // Copies from index 0 up to the limit whatever the current position is, because rewind
        // sets the position to 0 first. For example, limit 640 sends 640 bytes.
        val bytes = ByteArray(params.buffer.limit())
        params.buffer.rewind()
        params.buffer.get(bytes)
        return try {
            httpClient
                .postBytes(ContentType.OctetStream.value, url, bytes)
                .let { CommandResponseParser.parse(it) }
        } catch (e: Exception) {
            throw mapException(e)
        }
    }

    fun terminate(): CommandResponse =
        try {
            httpClient
                .post(ContentType.Json.value, url, Yjvoice2Request(Command.Terminate).toBody())
                .let { CommandResponseParser.parse(it) }
        } catch (e: Exception) {
            throw mapException(e)
        } finally {
            httpClient.reset()
        }

    fun close() {
        try {
            // The close reply is not parsed.
            httpClient
                .post(ContentType.Json.value, url, Yjvoice2Request(Command.Close).toBody())
        } catch (e: Exception) {
            throw mapException(e)
        } finally {
            httpClient.reset()
        }
    }

    enum class ContentType(
        val value: String,
    ) {
        Json("application/json"),
        OctetStream("application/octet-stream"),
    }

    private fun mapException(e: Exception): Exception =
        when (e) {
            is HttpException ->
                e.body
                    ?.let { body ->
                        Yjvoice2ApiException(
                            Yjvoice2ApiErrorParser.parse(body),
                            e,
                        )
                    } ?: e

            else -> NetworkException(null, e)
        }
}
