/*
 * Sends one POST body to a URL and returns the status with the response text, throwing
 * NetworkException for any status outside 200–299. Each call opens, writes, reads and disconnects
 * its own connection, so nothing is kept between requests.
 */
package transport

import apicaller.ApiResponse
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException

/**
 * Plain HTTP POST with the given User-Agent. A non-2xx status throws NetworkException.
 */
class HttpTransport(private val userAgent: String) {
    fun post(url: String, contentType: String, body: ByteBuffer): ApiResponse {
        val bytes = ByteArray(body.remaining())
        // Copies from a duplicate so that the caller's buffer keeps its position; a buffer with 12
        // bytes remaining still has 12 remaining after the call.
        body.duplicate().get(bytes)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty("Content-Type", contentType)
            connection.setFixedLengthStreamingMode(bytes.size)
            connection.outputStream.use { it.write(bytes) }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (status !in 200..299) throw NetworkException(status, null)
            return ApiResponse(status, text)
        } finally {
            connection.disconnect()
        }
    }
}
