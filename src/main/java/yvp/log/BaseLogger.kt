/*
 * Base class for the log senders. A subclass supplies logName and its own parameter map. sendLog
 * merges that map with the common fields and hands the result to the one LogSender built from the
 * context, cookie and token. setListener also forwards to that same sender.
 */
package yvp.log

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.log.LogSender
import jp.co.weltalin.android.yvp.log.OnLogListener

/**
 * ログ送信のベースクラス
 */
abstract class BaseLogger(
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val context: Context,
    private val eiCookie: String?,
    private val accessToken: String?,
    private val domain: String,
    private val serviceKey: String?
) {
    private var logger = LogSender(context, eiCookie, accessToken)

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildParams(params: Map<String, String>): Map<String, String> {
        // The per-log entries go in first. A per-log key that matches a common key is therefore
        // overwritten: a "domain" entry passed in params is replaced by the constructor's domain.
        return mutableMapOf<String, String>().apply {
            // 各ログごとのログパラメータ
            putAll(params)

            // 共通ログパラメータ
            put("sdk_ver", "5.5.0")
            put("domain", domain)
            // When serviceKey is null, the service_key key is left out altogether.
            serviceKey?.let { put("service_key", it) }
            put("os", "Android")
            put("os_ver", osVersion)
            put("device", deviceModel)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun sendLog(
        params: Map<String, String>,
        logType: OnLogListener.LogType
    ) {
        val builtParams = buildParams(params)
        // logName is read from the subclass each time a log is sent.
        logger.send("YOUR_LOG_APP_ID", "yvp", logName, builtParams, logType)
    }

    fun setListener(listener: OnLogListener?) {
        logger.setListener(listener)
    }

    abstract val logName: String

    /**
     * The OS version and device model are read once and shared by every logger instance.
     */
    companion object {
        @SuppressLint("AnnotateVersionCheck")
        private val osVersion = Build.VERSION.SDK_INT.toString()

        private val deviceModel: String = Build.MODEL
    }
}
