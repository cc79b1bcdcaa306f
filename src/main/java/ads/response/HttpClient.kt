/*
 * Performs a single HTTP GET described by an HttpRequestData and packs the outcome into an
 * HttpResponseData. send returns null only when the URL is blank or malformed or no connection
 * object can be opened. Past that point each failure is logged and send carries on, so a response
 * can come back with status -1, a null message or a null body. The request's optional listener is
 * told of the URL before connecting and of completion after the connection is closed.
 */
package ads.response

import android.webkit.URLUtil
import yjad.util.AdLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal object HttpClient {

    fun send(requestData: HttpRequestData): HttpResponseData? {
        if (requestData.url.isBlank()) {
            return null
        }

        val url = try {
            URL(requestData.url)
        } catch (me: MalformedURLException) {
            AdLogger.debug("Invalid request URL : " + requestData + ".url")
            AdLogger.debug(me.toString())
            return null
        }

        val connection: HttpURLConnection = try {
            if (URLUtil.isHttpsUrl(requestData.url)) {
                url.openConnection() as HttpsURLConnection
            } else {
                url.openConnection() as HttpURLConnection
            }
        } catch (io: IOException) {
            AdLogger.debug("Failed to create connect instance")
            AdLogger.debug(io.toString())
            return null
        }

        // request
        AdLogger.verbose("[ START HTTP REQUEST ]")
        AdLogger.verbose("Request URL : " + requestData.url)

        // header
        AdLogger.verbose("[ HTTP HEADER ]")
        for ((key, value) in requestData.header) {
            connection.setRequestProperty(key, value)
            // Authorization values are masked in the log: the first 10 characters are kept and the
            // rest become asterisks, so "Bearer abcdefgh" logs as "Bearer abc*****".
            val logValue = if ("Authorization" == key) {
                value.mapIndexed { index, character -> if (index < 10) character.toString() else "*" }.joinToString(separator = "")
            } else {
                value
            }
            AdLogger.verbose("$key : $logValue")
        }

        // other parameters
        connection.requestMethod = "GET"
        // Connect and read timeouts are each 20 seconds.
        connection.connectTimeout = 20 * 1000 // millisecond
        connection.readTimeout = 20 * 1000 // millisecond

        // The listener is told before connecting, with the X-Z-Network header value, or null if
        // that header is absent.
        requestData.listener?.onUrlLoaded(url, requestData.header["X-Z-Network"])

        // connect
        try {
            // A failed connect is only logged; the status, message and body reads below still run
            // and report their own failures.
            connection.connect()
        } catch (io: IOException) {
            AdLogger.error("Failed to connect")
            AdLogger.error(io.toString())
        }

        // response
        AdLogger.verbose("[ HTTP RESPONSE ]")

        // status
        val statusCode = try {
            // When reading the status throws, statusCode is -1.
            connection.responseCode
        } catch (io: IOException) {
            AdLogger.error("Failed to get status code")
            AdLogger.error(io.toString())
            -1
        }
        AdLogger.verbose("HTTP Response Code : $statusCode")

        // message
        var message: String? = null
        try {
            message = connection.responseMessage
        } catch (io: IOException) {
            AdLogger.error("Failed to get message")
            AdLogger.error(io.toString())
        }
        AdLogger.verbose("HTTP Response Message : $message")

        val headerAttrs = HashMap<String, String>()
        // The header field with a null key, if present, is skipped; each other name maps to the
        // single value getHeaderField returns for it.
        for (key in (connection.headerFields ?: emptyMap()).keys) {
            if (key != null) {
                headerAttrs[key] = connection.getHeaderField(key)
            }
        }

        // body
        var body: String? = null
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(connection.inputStream))
            val builder = StringBuilder()
            var line = reader.readLine()
            while (line != null) {
                // Lines are appended without separators, so line breaks in the body are dropped.
                builder.append(line)
                line = reader.readLine()
            }
            body = builder.toString()
        } catch (io2: IOException) {
            AdLogger.error("Invalid Response Body")
            AdLogger.error(io2.toString())
        } finally {
            // The reader and any error stream are closed and the connection is disconnected
            // whether or not the body read succeeded.
            try {
                reader?.close()
                connection.errorStream?.close()
            } catch (ioe: IOException) {
                AdLogger.error("Failed to close reader")
                AdLogger.error(ioe.toString())
            }
            connection.disconnect()

        }
        // onComplete runs after disconnect on every path that got this far, including failed
        // connects.
        requestData.listener?.onComplete()
        return HttpResponseData(statusCode, message, headerAttrs, body)
    }
}
