/*
 * Sends one log record as an HTTP request on a background thread pool. send builds headers and the
 * query parameters, wraps a transport.fetch call to appName in a Runnable, and submits it to the
 * executor. Headers come from the user agent, the cookie and the constructor's equipment ID and
 * token. Parameters are the fixed keys tk, p and d merged with the caller's map. The listener
 * methods keep nothing, and getListener returns null.
 */
package jp.co.weltalin.android.yvp.log

import android.content.Context
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.R
import network.CookieReader
import network.HttpClient
import network.UserAgentProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LogSender(private val context: Context, private val eiCookie: String?, private val accessToken: String?) {
    /**
     * The request target is the result of ApiBaseUrl.get followed by the log_app_name string
     * resource.
     */
    private val appName: String = jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://log.example/") + context.getString(R.string.log_app_name)
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent sends do not
     * queue behind one another.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private var transport: HttpClient = HttpClient()

    @VisibleForTesting
    internal val cookie: String? get() = CookieReader().readCookie()

    @VisibleForTesting
    internal fun createSendTask(params: Map<String, String>, headers: Map<String, String>): Runnable =
        Runnable { transport.fetch(appName, null, params, headers) }

    @VisibleForTesting
    internal val userAgent: String? get() = UserAgentProvider(context).getUserAgent()

    @VisibleForTesting
    internal fun buildHeaders(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            // A header is added only when its value is non-null, so a missing cookie or token
            // leaves that header out instead of sending it empty.
            userAgent?.let { put("User-Agent", it) }
            cookie?.let { put("x-z-yahooj-a-cookie", it) }
            eiCookie?.let { put("x-z-equipmentid", it) }
            accessToken?.let { put("Authorization", "Bearer $accessToken") }
        }
    }

    @VisibleForTesting
    internal fun buildParams(token: String, project: String, tableName: String, params: Map<String, String>): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("tk", token)
            put("p", project)
            put("d", tableName)
            // putAll runs last, so caller entries named tk, p or d overwrite the fixed values.
            putAll(params)
        }
    }

    fun send(token: String, project: String, tableName: String, params: Map<String, String>, logType: OnLogListener.LogType) {
        val headers = buildHeaders()
        val logParams = buildParams(token, project, tableName, params)
        // submit returns at once, and the returned Future is dropped, so the fetch result and any
        // exception it throws are not seen here.
        executor.submit(createSendTask(logParams, headers))
    }

    // The listener is not retained.
    fun setListener(listener: OnLogListener?) {
    }

    /**
     * Always null, so ErrorLogger instances built in StLogTracker receive a null listener.
     */
    fun getListener(): OnLogListener? {
        return null
    }
}
