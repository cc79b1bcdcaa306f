/*
 * Adapts the domain EventLogger interface to an AnalyticsLogger sender, passing each screen name
 * and its integer-keyed custom parameters straight through.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.app.yahooanalytics.AnalyticsLogger
import jp.co.weltalin.android.news.v2.domain.EventLogger

/**
 * The sender defaults to a new AnalyticsLogger.AnalyticsLoggerImpl; passing a different
 * AnalyticsLogger swaps the destination.
 */
class AnalyticsLoggerImpl(
    private val yahooAnalyticsSender: AnalyticsLogger = AnalyticsLogger.AnalyticsLoggerImpl()) : EventLogger {

    override fun sendScreenView(screenName: String, customParameter: HashMap<Int, String>) {
        yahooAnalyticsSender.sendScreenViewLog(screenName, customParams = customParameter)
    }

    override fun sendCustomEventLog(screenName: String, customParameter: HashMap<Int, String>) {
        // Unlike sendScreenView, this sends an event log with the fixed strings "screen",
        // "impression" and "screen_view" and the number 0. Only the screen name and parameters
        // vary per call.
        yahooAnalyticsSender.sendEventLog(screenName, "screen", "impression", "screen_view", 0, customParams = customParameter)
    }
}
