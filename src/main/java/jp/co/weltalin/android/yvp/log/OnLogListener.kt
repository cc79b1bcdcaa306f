package jp.co.weltalin.android.yvp.log

/**
 * Listener for the SDK's outgoing logs; [LogType] tells stream logs from monitoring logs.
 */
interface OnLogListener {
    enum class LogType {
        ST_LOG,
        MONITORING_LOG,
    }
}
