/*
 * Requests video info for one content id over HTTP and hands the outcome to a ResultListener.
 * fetchVideoInfo builds the URL, the request params and an optional cookie header, then gives a
 * new HttpClient a response callback. That callback posts a FeapiLogger call with status and
 * response time to the main thread, then parses the body into a JSONObject or forwards the error.
 * Player params feed only the log and may be null.
 */
package app.videoinfo

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.R
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import network.CookieReader
import network.HttpClient
import org.json.JSONException
import org.json.JSONObject
import yvp.log.FeapiLogger

class VideoInfoFetcher(private val context: Context) {
    /**
     * Gets onSuccess with the parsed body, or onError for a request failure or a body that is not
     * a JSON object.
     */
    interface ResultListener {
        fun onSuccess(videoInfoJson: JSONObject)
        fun onError(yvpError: YvpError)
    }

    fun fetchVideoInfo(
        requestParams: YvpRequestParams,
        playerParams: YvpPlayerParams?,
        resultListener: ResultListener
    ) {
        val url = buildUrl(requestParams)
        val params = requestParams.createParams()
        val headers = buildCookieHeaders()
        val client = createClient()
        // If playerParams is null, the log is built with null cookie, token and service key, but
        // the fetch itself still goes ahead.
        val callback = createCallback(resultListener, requestParams.domain, requestParams.contentId, playerParams)
        client.fetch(url, callback, params, headers)
    }

    @VisibleForTesting
    internal fun createCallback(resultListener: ResultListener, domain: String, contentId: String, playerParams: YvpPlayerParams?):
            HttpClient.ResponseListener {
        return object : HttpClient.ResponseListener {
            override fun onSuccess(response: String, statusCode: Int, responseTime: Long) {
                postLogOnMainThread(
                    playerParams?.eiCookie,
                    playerParams?.accessToken,
                    domain,
                    playerParams?.serviceKey,
                    contentId,
                    statusCode,
                    responseTime
                )
                notifyResult(response, resultListener)
            }

            override fun onFailure(error: YvpError, statusCode: Int?, responseTime: Long?) {
                // A failure is logged only when both status code and response time are present;
                // otherwise the listener is told and nothing is logged.
                if (statusCode != null && responseTime != null) {
                    postLogOnMainThread(
                        playerParams?.eiCookie,
                        playerParams?.accessToken,
                        domain,
                        playerParams?.serviceKey,
                        contentId,
                        statusCode,
                        responseTime
                    )
                }
                notifyError(error, resultListener)
            }
        }
    }

    @VisibleForTesting
    internal fun createClient(): HttpClient = HttpClient()

    @VisibleForTesting
    internal fun buildUrl(requestParams: YvpRequestParams): String {
        // Plain concatenation, so the base must end in "/": a base ending in "/" with contentId
        // "abc" gives that base followed by "v1/content/abc".
        return jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get(context.getString(R.string.video_info_api_base_url)) + "v1/content/" + requestParams.contentId
    }

    @VisibleForTesting
    internal fun buildCookieHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        val eiCookie = loadCookie()
        // The header is added only when a cookie was read; with none, the map stays empty and the
        // request goes out without it.
        if (eiCookie != null) {
            headers["x-z-yahooj-a-cookie"] = eiCookie
        }
        return headers
    }

    @VisibleForTesting
    internal fun loadCookie(): String? {
        val reader = CookieReader()
        return reader.readCookie()
    }

    @VisibleForTesting
    internal fun postLogOnMainThread(eiCookie: String?, accessToken: String?, domain: String, serviceKey: String?, contentId: String, statusCode: Int, responseTime: Long) {
        val logger = createLogger(eiCookie, accessToken, domain, serviceKey)
        // The log task runs later on the main looper and is not awaited, so the listener can be
        // notified before logFeapi runs.
        Handler(Looper.getMainLooper()).post(createLogTask(logger, contentId, statusCode, responseTime))
    }

    private fun logPlayback(logger: FeapiLogger, contentId: String, statusCode: Int, responseTime: Long) {
        logger.logFeapi(contentId, statusCode, responseTime)
    }

    @VisibleForTesting
    internal fun createLogTask(logger: FeapiLogger, contentId: String, statusCode: Int, responseTime: Long): Runnable {
        return Runnable { logPlayback(logger, contentId, statusCode, responseTime) }
    }

    @VisibleForTesting
    internal fun createLogger(eiCookie: String?, accessToken: String?, domain: String, serviceKey: String?): FeapiLogger {
        val logger = FeapiLogger(context, eiCookie, accessToken, domain, serviceKey)
        logger.setListener(null)
        return logger
    }

    @VisibleForTesting
    internal fun notifyResult(result: String, resultListener: ResultListener) {
        try {
            // An empty body or a JSON array throws JSONException here and is reported as
            // CANNOT_PARSE_JSON.
            val videoInfoJson = JSONObject(result)
            // onSuccess sits inside the try, so a JSONException thrown by the listener itself is
            // also sent to onError.
            resultListener.onSuccess(videoInfoJson)
        } catch (e: JSONException) {
            e.printStackTrace()
            resultListener.onError(YvpError.create(YvpError.CANNOT_PARSE_JSON, e))
        }
    }

    @VisibleForTesting
    internal fun notifyError(error: YvpError, resultListener: ResultListener) {
        resultListener.onError(error)
    }
}
