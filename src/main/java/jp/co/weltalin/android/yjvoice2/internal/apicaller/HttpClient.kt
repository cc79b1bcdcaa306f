package jp.co.weltalin.android.yjvoice2.internal.apicaller

import java.net.HttpURLConnection
import java.net.URL

/**
 * The speech API's HTTP client: each call POSTs one body and returns the response text. The server
 * keys a recognition session by the cookie it sets; the client sends it back until reset().
 * A non-2xx status throws HttpException with the status and the error body (null when empty).
 */
internal class HttpClient(private val userAgent: String) {
    private var cookie: String? = null

    fun reset() {
        cookie = null
    }

    fun post(contentType: String, url: String, body: String): String =
        postBytes(contentType, url, body.toByteArray(Charsets.UTF_8))

    fun postBytes(contentType: String, url: String, bytes: ByteArray): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty("Content-Type", contentType)
            cookie?.let { connection.setRequestProperty("Cookie", it) }
            connection.setFixedLengthStreamingMode(bytes.size)
            connection.outputStream.use { it.write(bytes) }
            val status = connection.responseCode
            connection.getHeaderField("Set-Cookie")?.let { cookie = it.substringBefore(';') }
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (status !in 200..299) throw HttpException(status, text.ifEmpty { null })
            return text
        } finally {
            connection.disconnect()
        }
    }
}
