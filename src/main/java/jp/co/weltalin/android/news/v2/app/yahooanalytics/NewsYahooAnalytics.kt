/*
 * Keeps one process-wide analytics client and one Logger. init creates the client from the
 * Application and stores the Logger that the client's b call returns for the logging id, and
 * getLogger repeats that call while the Logger is still null.
 */
package jp.co.weltalin.android.news.v2.app.yahooanalytics

import android.app.Application

import androidx.compose.runtime.internal.StabilityInferred

import app.context.ContextUtils
import jp.co.weltalin.android.yas.yaplugin.Logger
import jp.co.weltalin.android.yas.yaplugin.b_2

import org.json.JSONObject

@StabilityInferred(parameters = 0)
object NewsYahooAnalytics {

    enum class CustomDimensions(val value: Int) {
        TEST_NO_IMAGE_THUMBNAIL(1),
    }

    private var analyticsLogger: b_2? = null
    private var logger: Logger? = null

    /**
     * アプリのLoggingID
     */
    private val loggingId by lazy {
        // Any failure to read or parse the asset, including a missing first entry, falls back to
        // an empty string instead of throwing.
        runCatching {
            ContextUtils.getAppContext()
                .assets
                .open("yahoo-analytics.json")
                .bufferedReader()
                .use { it.readText() }
                .let { JSONObject(it) }
                .getJSONArray("loggingids")
                .getJSONObject(0)
                .getString("loggingid")
        }.getOrDefault("")
    }

    @JvmStatic
    fun init(app: Application) {
        analyticsLogger = b_2.a(app)
        logger = analyticsLogger?.b(loggingId)
    }

    fun getLogger(): Logger? {
        if (logger == null) {
            logger = analyticsLogger?.b(loggingId)
        }

        return logger
    }
}
