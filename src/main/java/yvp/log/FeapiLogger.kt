/*
 * Sends FEAPI monitoring logs. logFeapi first builds a map of the content id, the status code, the
 * response time and the current bandwidth. BaseLogger.sendLog then adds the common fields and
 * sends the map under this class's log name as a MONITORING_LOG.
 */
package yvp.log

import android.content.Context
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.connection.BandWidth
import jp.co.weltalin.android.yvp.log.OnLogListener

/**
 * FEAPI ログ送信用クラス
 */
internal class FeapiLogger(
    context: Context,
    eiCookie: String?,
    accessToken: String?,
    domain: String,
    serviceKey: String?
) : BaseLogger(context, eiCookie, accessToken, domain, serviceKey) {

    override val logName: String = "yvp_sdk_feapi_log"

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildFeapiParams(contentId: String, statusCode: Int, responseTime: Long): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("content_id", contentId)
            put("status_code", statusCode.toString())
            // The Long is stored as its decimal text, for example 1500L becomes "1500".
            put("response_time", responseTime.toString())
            // Bandwidth is read from the context each time the map is built, so every log carries
            // the value from when it was reported.
            put("bw", BandWidth.current(context).toString())
        }
    }

    fun logFeapi(contentId: String, statusCode: Int, responseTime: Long) {
        val params = buildFeapiParams(contentId, statusCode, responseTime)
        super.sendLog(params, OnLogListener.LogType.MONITORING_LOG)
    }
}
