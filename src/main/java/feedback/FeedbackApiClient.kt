/*
 * Sends feedback POST requests to three endpoints whose URLs come from feedbackData, and reports
 * each outcome through caller-supplied listeners. Each public request method checks its URL,
 * builds an optional JSON body and hands off to postRequest. postRequest opens the connection,
 * applies cookie and timeouts, writes the body, reads the status and response text, and reports
 * through an ApiResponseListener. An anonymous adapter in each public method maps that raw result
 * onto the caller's listener and treats any status other than the expected one as an error. The
 * calls block, so they are marked for worker threads.
 */
package feedback

import android.content.Context
import android.webkit.URLUtil
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import jp.co.weltalin.android.ads.data.FeedbackData
import org.json.JSONException
import org.json.JSONObject
import logging.Logger

internal class FeedbackApiClient constructor(
  private val context: Context,
  private val feedbackData: FeedbackData,
) {
  companion object {
    /**
     * Timeouts are milliseconds and apply separately to connecting and to each blocking read, so
     * one request can run longer than 5000 ms overall.
     */
    private const val REQUEST_METHOD = "POST"
    private const val READ_TIMEOUT = 5000
    private const val CONNECT_TIMEOUT = 5000
  }

  /**
   * A null field means the body was blank or unparseable, not that the server answered false.
   */
  private data class ResponseBody constructor(
    val bl: Boolean?,
    val en: Boolean?,
  )

  /**
   * Null arguments are left out of the object. For example m="a", o=null, qn=3 gives
   * {"m":"a","qn":3}, and all nulls give "{}", which is not blank and is still posted. A JSON
   * failure yields null, so the request goes out without a body.
   */
  private fun buildRequestBody(m: String?, o: String?, qn: Int? = null): String? {
    return runCatching {
      JSONObject().apply {
        m?.let { put("m", it) }
        o?.let { put("o", it) }
        qn?.let { put("qn", it) }
      }.toString()
    }.onFailure {
      Logger.I("Failed to build request body JSON")
    }.getOrNull()
  }

  private fun isBlankUrl(apiUrl: String?) = apiUrl.isNullOrBlank()

  /**
   * getBoolean throws when a key is missing or not boolean, and the catch then nulls both fields.
   * So {"bl":true} alone gives bl=null and en=null.
   */
  private fun parseResponseBody(body: String): ResponseBody {
    if (body.isBlank()) {
      Logger.I("Response body is blank")
      return ResponseBody(
        bl = null,
        en = null,
      )
    } else {
      return try {
        val json = JSONObject(body)
        ResponseBody(
          bl = json.getBoolean("bl"),
          en = json.getBoolean("en"),
        )
      } catch (e: JSONException) {
        Logger.I("Failed to parse response body JSON")
        ResponseBody(
          bl = null,
          en = null,
        )
      }
    }
  }

  @WorkerThread
  private fun postRequest(
    url: String,
    bodyJSON: String?,
    listener: ApiResponseListener,
  ) {
    Logger.D("[ START FEEDBACK API REQUEST ]")
    // Response lines are collected here and passed to onSuccess as one string.
    val htmlBuf = StringBuilder()

    val requestUrl = runCatching {
      URL(url)
    }.onFailure {
      Logger.I("Invalid URL: $url")
    }.getOrElse {
      listener.onError(null)
      return
    }
    Logger.D("URL: $url")

    val connection = runCatching {
      // Any scheme other than https gets cast to HttpURLConnection. For an ftp URL the cast
      // throws, and the caller is told onError(null).
      if (URLUtil.isHttpsUrl(url))
        requestUrl.openConnection() as HttpsURLConnection
      else
        requestUrl.openConnection() as HttpURLConnection
    }.onFailure {
      Logger.I("URL is Not http or https: $url")
    }.getOrElse {
      listener.onError(null)
      return
    }

    val requestMethod = runCatching {
      REQUEST_METHOD
    }.onFailure {
      Logger.I("Invalid Method")
    }.getOrElse {
      listener.onError(null)
      return
    }
    connection.requestMethod = requestMethod

    // The A-Cookie library is optional, so its value is read reflectively
    val cookieString = runCatching {
      YJACookieLibrary.javaClass.getMethod("getValueWithName").invoke(null) as? String
    }.onSuccess {
      if (!it.isNullOrBlank()) {
        connection.setRequestProperty("Cookie", it)
      }
    }.getOrNull()
    // Only the presence of a non-blank cookie is logged, never its value.
    Logger.D("A-Cookie: ${if (cookieString.isNullOrBlank()) cookieString else "(present)"}")

    val readTimeout = runCatching {
      READ_TIMEOUT
    }.getOrElse {
      Logger.I("Invalid readTimeout value: $it")
      listener.onError(null)
      return
    }
    connection.readTimeout = readTimeout

    val connectTimeout = runCatching {
      CONNECT_TIMEOUT
    }.getOrElse {
      Logger.I("Invalid connectTimeout value: $it")
      listener.onError(null)
      return
    }
    connection.connectTimeout = connectTimeout

    // With no body, no Content-Type is set and nothing is written, but the method stays POST.
    if (bodyJSON.isNullOrBlank().not()) {
      runCatching {
        connection.setRequestProperty("Content-Type", "application/json")
        val writer = OutputStreamWriter(connection.outputStream)
        writer.write(bodyJSON)
        writer.flush()
        writer.close()
        Logger.D("Request body: $bodyJSON")
      }.onFailure {
        Logger.I("Feedback request body error")
        connection.disconnect()
        listener.onError(null)
        return
      }
    }

    runCatching {
      // If writing the body already opened the connection, this call has no effect. A
      // SocketTimeoutException here maps to onTimeout, and any other failure maps to
      // onError(null).
      connection.connect()
    }.onFailure {
      if (it is SocketTimeoutException) {
        Logger.I("Feedback request Timeout")
        connection.disconnect()
        listener.onTimeout()
        return
      } else {
        Logger.I("Feedback request error")
        connection.disconnect()
        listener.onError(null)
        return
      }
    }

    // Each failure branch returns, so getOrThrow is reached only with a real status code.
    val respCode = runCatching {
      connection.responseCode
    }.onFailure {
      if (it is SocketTimeoutException) {
        Logger.I("get response code Timeout")
        connection.disconnect()
        listener.onTimeout()
        return
      } else {
        Logger.I("get response code error")
        connection.disconnect()
        listener.onError(null)
        return
      }
    }.getOrThrow()

    Logger.D("status code: $respCode")
    // -1 means no valid status line could be read. 400 and 500 are reported with their code. Other
    // codes continue to the body read, where a 404 makes inputStream throw and is reported as
    // onError(null).
    if (-1 == respCode || HttpURLConnection.HTTP_BAD_REQUEST == respCode || HttpURLConnection.HTTP_INTERNAL_ERROR == respCode) {
      connection.disconnect()
      listener.onError(respCode)
      return
    }

    var reader: BufferedReader? = null
    runCatching {
      reader = BufferedReader(InputStreamReader(connection.inputStream))
      var line: String? = null
      // readLine strips line terminators, so multi-line responses arrive concatenated with no
      // separators.
      while (reader!!.readLine()
          .also { line = it } != null
      ) htmlBuf.append(line)
    }.onFailure {
      if (it is SocketTimeoutException) {
        Logger.I("Feedback read Timeout")
        connection.disconnect()
        listener.onTimeout()
        return
      } else {
        Logger.I("Feedback read error")
        connection.disconnect()
        listener.onError(null)
        return
      }
    }
    // A failure to close is only logged and does not change the reported outcome.
    reader?.also {
      try {
        it.close()
      } catch (e: IOException) {
        Logger.I("Failed to close reader")
        Logger.I(e.toString())
      }
    }

    val body = htmlBuf.toString()
    Logger.D("Response body: $body")
    Logger.D("[ FINISH FEEDBACK API REQUEST ]")
    // The listener runs before disconnect, so it still executes on this worker thread while the
    // connection is open.
    listener.onSuccess(respCode, body)
    connection.disconnect()
  }

  @WorkerThread
  fun requestBlock(listener: BlockResultListener) {
    // A blank or null URL fails immediately without any network call.
    if (isBlankUrl(feedbackData.blockApiUrl)) {
      Logger.I("Invalid feedback block URL: ${feedbackData.blockApiUrl}")
      listener.onError(null)
      return
    }
    val url = feedbackData.blockApiUrl!!
    postRequest(
      url = url,
      bodyJSON = buildRequestBody(
        m = feedbackData.paramsM,
        o = feedbackData.paramsO,
      ),
      listener = object : ApiResponseListener {
        override fun onTimeout() {
          listener.onTimeout()
        }

        override fun onError(errorCode: Int?) {
          listener.onError(errorCode)
        }

        override fun onSuccess(statusCode: Int?, responseBody: String?) {
          // Block succeeds only on 204. A 200, even with a body, is reported as onError(200).
          if (statusCode == null || HttpURLConnection.HTTP_NO_CONTENT != statusCode) {
            listener.onError(statusCode)
            return
          }
          listener.onSuccess(statusCode)
        }
      },
    )
  }

  @WorkerThread
  fun requestEnquete(requestData: CardData, listener: EnqueteResultListener) {
    if (isBlankUrl(feedbackData.enqueteApiUrl)) {
      Logger.I("Invalid feedback enquete URL: ${feedbackData.enqueteApiUrl}")
      listener.onError(null)
      return
    }
    val url = feedbackData.enqueteApiUrl!!
    postRequest(
      url = url,
      bodyJSON = buildRequestBody(
        m = feedbackData.paramsM,
        o = feedbackData.paramsO,
        qn = requestData.q,
      ),
      listener = object : ApiResponseListener {
        override fun onTimeout() {
          listener.onTimeout()
        }

        override fun onError(errorCode: Int?) {
          listener.onError(errorCode)
        }

        override fun onSuccess(statusCode: Int?, responseBody: String?) {
          // As with the block request, only 204 counts as success and every other status goes to
          // onError with that code.
          if (statusCode == null || HttpURLConnection.HTTP_NO_CONTENT != statusCode) {
            listener.onError(statusCode)
            return
          }
          listener.onSuccess(statusCode)
        }
      },
    )
  }

  @WorkerThread
  fun requestStatus(listener: StatusResultListener) {
    if (isBlankUrl(feedbackData.statusApiUrl)) {
      Logger.I("Invalid feedback status URL: ${feedbackData.statusApiUrl}")
      listener.onError(null)
      return
    }
    val url = feedbackData.statusApiUrl!!
    postRequest(
      url = url,
      bodyJSON = null,
      listener = object : ApiResponseListener {
        override fun onTimeout() {
          listener.onTimeout()
        }

        override fun onError(errorCode: Int?) {
          listener.onError(errorCode)
        }

        override fun onSuccess(statusCode: Int?, responseBody: String?) {
          // Only 200 is accepted here, unlike the other two requests, which expect 204.
          if (statusCode == null || HttpURLConnection.HTTP_OK != statusCode) {
            listener.onError(statusCode)
            return
          }
          // A null body, a blank body or a malformed body all produce a response object whose two
          // flags are null.
          val body = responseBody?.let { parseResponseBody(it) }
          listener.onSuccess(
            statusCode = statusCode,
            responseData = FeedbackApiStatusResponseData(
              bl = body?.bl,
              en = body?.en,
            ),
          )
        }
      },
    )
  }
}
