/*
 * Exposes screen-view logging and event logging behind an interface. Its implementation fetches
 * the shared Logger from NewsYahooAnalytics on every call and does nothing when no Logger is
 * available. Each call first passes the screen name to logger.h, then passes a parameter object
 * built from the custom-parameter map and the optional campaign URL.
 */
package jp.co.weltalin.android.news.v2.app.yahooanalytics

import androidx.compose.runtime.internal.StabilityInferred

import jp.co.weltalin.android.yas.yaplugin.Logger
import jp.co.weltalin.android.yas.yaplugin.a_2

/**
 * Yahoo!アナリティクス イベントログ送信用インターフェース
 */
interface AnalyticsLogger {

    /**
     * The defaults are declared here because Kotlin overrides inherit them and cannot redeclare
     * them, so callers typed as the implementation get the same defaults.
     */
    fun sendScreenViewLog(
        screenName: String,
        isNonInteraction: Boolean = false,
        customParams: Map<Int, String> = mapOf(),
        campaignUrl: String? = null,
    )

    fun sendEventLog(
        screenName: String,
        category: String,
        action: String,
        name: String,
        value: Int,
        isNonInteraction: Boolean = false,
        customParams: Map<Int, String> = mapOf(),
        campaignUrl: String? = null,
    )

    @StabilityInferred(parameters = 1)
    class AnalyticsLoggerImpl : AnalyticsLogger {

        // Makes one builder call per map entry and a campaign call only when the URL is non-null,
        // so an empty map with a null URL produces a result built from neither.
        private fun buildAnalyticsParams(
            parameter: Map<Int, String>,
            campaignUrl: String?,
        ): a_2 {
            val builder = a_2.a_3()
            parameter.map { builder.f(it.key, it.value) }
            campaignUrl?.let { builder.e(it) }
            return builder.c()
        }

        override fun sendScreenViewLog(
            screenName: String,
            isNonInteraction: Boolean,
            customParams: Map<Int, String>,
            campaignUrl: String?,
        ) {
            // A null logger, for example before init has run, ends the call silently with nothing
            // sent.
            val logger: Logger = NewsYahooAnalytics.getLogger() ?: return
            logger.h(screenName)
            logger.f(
                buildAnalyticsParams(customParams, campaignUrl),
                isNonInteraction,
            )
        }

        override fun sendEventLog(
            screenName: String,
            category: String,
            action: String,
            name: String,
            value: Int,
            isNonInteraction: Boolean,
            customParams: Map<Int, String>,
            campaignUrl: String?,
        ) {
            val logger: Logger = NewsYahooAnalytics.getLogger() ?: return
            logger.h(screenName)
            logger.d(
                category,
                action,
                name,
                value,
                buildAnalyticsParams(customParams, campaignUrl),
                isNonInteraction,
            )
        }
    }
}
