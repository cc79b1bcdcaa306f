/*
 * Performs synchronous HTTP GET requests with OkHttp and reports each outcome through a
 * ResponseListener instead of throwing. fetch builds the URL with query parameters, attaches
 * headers, runs the call on the caller's thread and maps the response or exception to onSuccess or
 * to an onFailure carrying an error code. All instances share one OkHttpClient with 3-second
 * connect and read timeouts.
 */
package network

import android.net.Uri
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.error.YvpError
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.TimeUnit

class HttpClient {
    interface ResponseListener {
        fun onSuccess(
            result: String,
            statusCode: Int,
            responseTime: Long,
        )

        /**
         * Status code and response time stay null when no response was received.
         */
        fun onFailure(
            error: YvpError,
            statusCode: Int? = null,
            responseTime: Long? = null,
        )
    }

    @VisibleForTesting
    @Throws(MalformedURLException::class)
    fun executeRequest(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>?,
    ): Call {
        val reqUrl = buildUrl(url, params)

        val builder =
            applyHeaders(Request.Builder(), headers)
                .get()
                .url(reqUrl)
                .build()

        return client.newCall(builder)
    }

    @VisibleForTesting
    @Throws(MalformedURLException::class)
    fun buildUrl(
        urlStr: String,
        params: Map<String, String>?,
    ): URL {
        val url: URL
        if (params == null) {
            url = URL(urlStr)
        } else {
            val paramBuilder = Uri.parse(urlStr).buildUpon()
            for ((key, value) in params) {
                paramBuilder.appendQueryParameter(key, value)
            }
            url = URL(paramBuilder.toString())
        }
        return url
    }

    @VisibleForTesting
    @Throws(IOException::class)
    fun executeCall(call: Call): Response = call.execute()

    fun fetch(
        urlStr: String,
        listener: ResponseListener?,
        params: Map<String, String>?,
        headers: Map<String, String>?,
    ) {
        var call: Call? = null
        var response: Response? = null
        try {
            call = executeRequest(urlStr, params, headers)
            response = executeCall(call)
            // Round-trip milliseconds from OkHttp's timestamps, e.g. sent at 1000 and received at
            // 1250 gives 250.
            val responseTime = response.receivedResponseAtMillis - response.sentRequestAtMillis

            // Only a 2xx status with a body counts as success; a non-2xx status or a missing body
            // reports CANNOT_CONNECT_TO_SERVER with the code and time.
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    listener?.onSuccess(body.string(), response.code, responseTime)
                    return
                } else {
                    listener?.onFailure(YvpError.create(YvpError.CANNOT_CONNECT_TO_SERVER), response.code, responseTime)
                }
            } else {
                listener?.onFailure(YvpError.create(YvpError.CANNOT_CONNECT_TO_SERVER), response.code, responseTime)
            }
            return
        } catch (exception: IllegalArgumentException) {
            val error = YvpError.withException(YvpError.MALFORMED_URL, exception)
            listener?.onFailure(error)
            return
        } catch (exception: MalformedURLException) {
            val error = YvpError.withException(YvpError.MALFORMED_URL, exception)
            listener?.onFailure(error)
            return
        } catch (exception: SocketTimeoutException) {
            val error = YvpError.withException(YvpError.CONNECTION_TIMEOUT, exception)
            listener?.onFailure(error)
            return
        } catch (exception: ProtocolException) {
            val error = YvpError.withException(YvpError.UNAVAILABLE_PROTOCOL, exception)
            listener?.onFailure(error)
            return
        } catch (exception: IOException) {
            val error = YvpError.withException(YvpError.UNAVAILABLE_IO, exception)
            listener?.onFailure(error)
            return
        } catch (exception: Exception) {
            val error = YvpError.withException(YvpError.CANNOT_CONNECT_TO_SERVER, exception)
            listener?.onFailure(error)
            return
        } finally {
            response?.close()
            call?.cancel()
        }
    }

    companion object {
        private val client: OkHttpClient =
            OkHttpClient()
                .newBuilder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .build()
    }

    /**
     * addHeader keeps earlier values for the same name instead of replacing them; null headers
     * leave the builder unchanged.
     */
    @VisibleForTesting
    fun applyHeaders(
        requestBuilder: Request.Builder,
        headers: Map<String, String>?,
    ): Request.Builder =
        requestBuilder.apply {
            headers?.forEach { (key, value) -> addHeader(key, value) }
        }
}
