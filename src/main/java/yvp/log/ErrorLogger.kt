/*
 * Sends error monitoring logs. logError first builds a map of the content id, the error code, the
 * error detail and the current bandwidth. BaseLogger.sendLog then adds the common fields and sends
 * the map under this class's log name as a MONITORING_LOG.
 */
package yvp.log

import android.content.Context
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.connection.BandWidth
import jp.co.weltalin.android.yvp.log.OnLogListener

/**
 * エラーログ送信用クラス
 */
class ErrorLogger(
    context: Context,
    eiCookie: String?,
    accessToken: String?,
    domain: String,
    serviceKey: String?
) : BaseLogger(context, eiCookie, accessToken, domain, serviceKey) {

    override val logName: String = "yvp_sdk_error_log"

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildErrorParams(contentId: String, errorCode: Int, errorDetail: String): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("content_id", contentId)
            // The code is stored as its decimal text, for example 404 becomes "404".
            put("error_code", errorCode.toString())
            put("error_detail", errorDetail)
            // Bandwidth is read from the context each time the map is built, so every log carries
            // the value from when it was reported.
            put("bw", BandWidth.current(context).toString())
        }
    }

    fun logError(contentId: String, errorCode: Int, errorDetail: String) {
        val params = buildErrorParams(contentId, errorCode, errorDetail)
        super.sendLog(params, OnLogListener.LogType.MONITORING_LOG)
    }
}
