/*
 * Performs one blocking GET request for an HttpRequestData and gathers the status, message,
 * headers and body into an HttpResponseData. It returns null only when the URL is blank or
 * malformed, or when no connection object can be opened. After that point, each network failure is
 * logged and leaves its field at -1 or null, so a response is returned even when nothing was
 * received. The connection is released in the finally block.
 */
package beacon

import android.webkit.URLUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import yjad.util.AdLogger

internal object HttpClient {

    fun execute(requestData: HttpRequestData): HttpResponseData? {
        if (requestData.url.isBlank()) {
            return null
        }
        val url: URL
        try {
            url = URL(requestData.url)
        } catch (e: MalformedURLException) {
            AdLogger.error("Invalid request URL : ${requestData.url}")
            AdLogger.error(e.toString())
            return null
        }

        val httpURLConnection: HttpURLConnection
        try {
            httpURLConnection = if (URLUtil.isHttpsUrl(requestData.url)) {
                url.openConnection() as HttpsURLConnection
            } else {
                url.openConnection() as HttpURLConnection
            }
        } catch (e: IOException) {
            AdLogger.error("Failed to create connect instance")
            AdLogger.error(e.toString())
            return null
        }

        AdLogger.debug("[ START HTTP REQUEST ]")
        AdLogger.debug("Request URL : " + requestData.url)

        // ヘッダーの登録
        AdLogger.debug("[ HTTP HEADER ]")
        // Headers must be set before connect(), because a connection rejects request properties
        // once it is connected.
        if (requestData.header  != null) {
            for ((key, value) in requestData.header) {
                httpURLConnection.setRequestProperty(key, value)
                AdLogger.debug("$key : $value")
            }
        }

        httpURLConnection.requestMethod = "GET"
        // Both timeouts are in milliseconds: 20 seconds to connect and 20 seconds for each read.
        httpURLConnection.connectTimeout = 20000
        httpURLConnection.readTimeout = 20000

        // Connect
        try {
            // A failed connect is only logged. The reads below still run, and any that fail leave
            // statusCode at -1 or the message and body at null.
            httpURLConnection.connect()
        } catch (e: IOException) {
            AdLogger.warn("Failed to connect")
            AdLogger.warn(e.toString())
        }

        // Http Status Code
        AdLogger.debug("[ HTTP RESPONSE ]")

        var statusCode = -1
        try {
            statusCode = httpURLConnection.responseCode
        } catch (e: IOException) {
            AdLogger.warn("Failed to get status code")
            AdLogger.warn(e.toString())
        }
        AdLogger.debug("HTTP Response Code : $statusCode")

        // Http Status Message
        var statusMessage: String? = null
        try {
            statusMessage = httpURLConnection.responseMessage
        } catch (e: IOException) {
            AdLogger.warn("Failed to get message")
            AdLogger.warn(e.toString())
        }
        AdLogger.debug("HTTP Response Message : $statusMessage")

        var header = HashMap<String, String>()
        // The null key holds the status line and is skipped. getHeaderField returns only the last
        // value of a repeated header.
        for (headerKey in httpURLConnection.headerFields.keys) {
            headerKey ?: continue

            val headerInfo = httpURLConnection.getHeaderField(headerKey)
            header[headerKey] = headerInfo
        }

        // Http Body
        var responseBody: String? = null
        var bufferedReader: BufferedReader? = null
        try {
            // inputStream throws IOException for error statuses such as 404. In that case the body
            // stays null, but the status code is still reported.
            bufferedReader = BufferedReader(InputStreamReader(httpURLConnection.inputStream))
            val buffer = StringBuilder()
            var s = ""
            // readLine drops line endings, so the lines are joined with nothing between them. For
            // example, a body of "a", newline, "b" becomes "ab".
            while (bufferedReader.readLine()?.also { s = it }!=null) {
                buffer.append(s)
            }
            responseBody = buffer.toString()
        } catch (e: IOException) {
            AdLogger.warn("Invalid Response Body")
            AdLogger.warn(e.toString())
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    AdLogger.warn("Failed to close reader")
                    AdLogger.warn(e.toString())
                }
            }
            try {
                // The error stream is closed along with the input stream, so the streams are
                // released whichever one the server used.
                httpURLConnection.errorStream?.close()
            } catch (e: IOException) {
                AdLogger.warn("Failed to close error stream")
                AdLogger.warn(e.toString())
            }
            httpURLConnection.disconnect()
        }

        return HttpResponseData(
                statusCode,
                statusMessage,
                header,
                responseBody
        )
    }
}
