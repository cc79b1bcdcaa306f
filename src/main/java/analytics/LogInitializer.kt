/*
 * Starts the shared CustomLogger once, with properties chosen by build mode and a browser user
 * agent, then adds common fields to its data. Separately, it requests an EI cookie asynchronously.
 * On success it saves the cookie through Bcookie and starts cookie sync, and it posts an event-bus
 * update only when the save reports success. Failures are only logged.
 */
package analytics

import android.content.Context
import android.webkit.WebView
import java.util.Properties
import jp.co.weltalin.android.customlog.CustomLogEICookieManager
import jp.co.weltalin.android.customlog.CustomLogEICookieManagerErrorInfo
import jp.co.weltalin.android.customlog.CustomLogEICookieManagerListener
import jp.co.weltalin.android.customlog.CustomLogger
import jp.co.weltalin.android.news.config.BrowserConfig
import jp.co.weltalin.android.news.config.ConfigFlags
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.NewsEventBus
import jp.co.weltalin.android.news.libs.tools.RennoZo

object LogInitializer {
    @JvmStatic
    fun start(context: Context) {
        val instance = CustomLogger.getInstance()
        // A second call after the logger has started returns here, so later calls cannot change
        // the properties.
        if (instance.isStarted) {
            return
        }

        val properties = Properties().apply {
            setProperty("CONFIG_KEY_APP_HIERARCHYID", "YOUR_HIERARCHY_ID")
            // Falls back to the system user agent when a WebView cannot be created
            val userAgent = runCatching { WebView(context).run { try { settings.userAgentString } finally { destroy() } } }.getOrDefault(System.getProperty("http.agent"))
            // The temporary WebView is destroyed in finally even if reading its settings throws; a
            // failure at any step, including construction, yields the http.agent system property
            // instead.
            setProperty("CONFIG_KEY_CUSTOMUSERAGENT", BrowserConfig.buildUserAgent(userAgent))

            // Debug builds buffer 5 rows, use a flush interval of 0 seconds, enable console
            // logging and set compression to 0; other builds buffer 50 rows with a 5-second
            // interval.
            if (ConfigFlags.isDebugEnabled()) {
                setProperty("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", "5")
                setProperty("CONFIG_KEY_FLUSH_INTERVAL_SECONDS", "0")
                setProperty("CONFIG_KEY_LOG_DESTINATION_PRODUCTION", "test-clb.example")
                setProperty("CONFIG_KEY_CONSOLE_LOG", "1")
                setProperty("CONFIG_KEY_COMPRESSION", "0")
            } else {
                setProperty("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", "50")
                setProperty("CONFIG_KEY_FLUSH_INTERVAL_SECONDS", "5")
            }
        }
        instance.apply {
            start(context, properties)

            setValueToCommonData("service", "yjtrend")
            setValueToCommonData("opttype", "smartphone")
        }
    }

    @JvmStatic
    fun generateEiCookie(context: Context?) {
        // A null context returns without requesting a cookie.
        if (context == null) {
            return
        }
        val manager = CustomLogEICookieManager(context)
        manager.setCustomLogEICookieManagerListener(object : CustomLogEICookieManagerListener {
            override fun onGenerateStart() {
                // do nothing
            }

            override fun onGenerateSuccess() {
                val eiCookie = manager.getEICookie()
                // A null cookie is saved as an empty string, and sync starts whether or not the
                // save succeeded.
                val result = Bcookie.saveBcookie(context.applicationContext, eiCookie ?: "")
                manager.startEICookieSync()

                if (result) {
                    // trueの場合だけ
                    NewsEventBus.post("event_update_ei_cookie")
                }
            }

            override fun onGenerateFail(errorInfo: CustomLogEICookieManagerErrorInfo) {
                RennoZo.error(
                    this::class.simpleName,
                    """
                    Generate EICookie error.
                     httpStatus=${errorInfo.httpStatusCode}
                     errorCode=${errorInfo.errorCode}
                     message=${errorInfo.errorMessage}
                """.trimIndent()
                )
            }
        })
        manager.generateEICookie()
    }
}
