// Stand-in for the custom-log SDK's session logs (jp.co.weltalin.android.customlog), which no registry serves:
// the entries go through the stand-in CustomLogger.
package jp.co.weltalin.android.customlog

import android.app.Activity

/**
 * Session logs of the log SDK: where a session came from (flow), data attached to it, and when
 * it becomes active or inactive (separately counted for sessions opened from a push).
 */
object CustomLogAnalytics {
    private val sessionData = LinkedHashMap<String, String>()
    private var flow: String? = null

    @JvmStatic
    fun countWidgetUser(type: String, appWidgetIds: IntArray) {
        CustomLogger.getInstance().add("widget", mapOf("widget_type" to type, "widget_count" to appWidgetIds.size))
    }

    @JvmStatic
    @Synchronized
    fun sessionFlowFrom(from: String) {
        flow = from
    }

    @JvmStatic
    @Synchronized
    fun setSessionData(key: String, value: String) {
        sessionData[key] = value
    }

    @JvmStatic
    fun sessionActive(activity: Activity) = log("session_active", activity, false)

    @JvmStatic
    fun sessionActivePush(activity: Activity) = log("session_active", activity, true)

    @JvmStatic
    fun sessionInactive(activity: Activity) = log("session_inactive", activity, false)

    @JvmStatic
    fun sessionInactivePush(activity: Activity) = log("session_inactive", activity, true)

    private fun log(type: String, activity: Activity, push: Boolean) {
        val fields = synchronized(this) {
            linkedMapOf<String, Any?>(
                "activity" to activity.javaClass.simpleName,
                "push" to push,
                "flow" to flow,
                "session" to HashMap(sessionData),
            )
        }
        CustomLogger.getInstance().add(type, fields)
    }
}
