/*
 * Logs local push analytics through EventTracker under the event names loc_push, d_loc_push and
 * locerror. The receive and timeout logs read two values from Preferences: the stored timeline
 * reservation time and the last load time after a notification. They then use
 * LocalNotificationAlarmScheduler.unixTimeDateChange to measure how far now lags behind today's
 * reservation time.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import tracking.EventTracker

object LocPushLogger {
    private const val EVENT = "loc_push"
    private const val ERROR_EVENT = "locerror"
    private const val KEY_TYPE = "type"
    private const val KEY_ACTION = "action"
    const val KEY_TIMELINE = "timeline"
    const val KEY_HISTORY = "history"

    fun sendOpen(keyType: String, keyId: String?) {
        val tracker = EventTracker("OPEN_SPACE_ID_PLACEHOLDER")
        val params = hashMapOf(
            KEY_TYPE to keyType,
            KEY_ACTION to "open"
        )
        // Adds art_id only for the timeline type with a non-empty id, so history opens carry just
        // type and action.
        if (keyType == KEY_TIMELINE && !keyId.isNullOrEmpty()) {
            params["art_id"] = keyId
        }
        tracker.logEvent(EVENT, params)
    }

    fun sendReceive(keyType: String, keyId: String = "") {
        val tracker = EventTracker("SPACE_ID_PLACEHOLDER")
        val params = hashMapOf(
            KEY_TYPE to keyType,
            KEY_ACTION to "receive"
        )
        // Timeline receives add timing fields; a missing preference reads as 0, so ntf_time is
        // then "0".
        if (keyType == KEY_TIMELINE) {
            val preferences = Preferences(ContextUtils.getAppContext(), "local_notification")
            val now = System.currentTimeMillis()
            val reservationTime = preferences.getLong("timeline_notification_reserved_time", 0)
            val reservationTimeDateChanged = LocalNotificationAlarmScheduler().unixTimeDateChange(reservationTime, now)
            params["last_ntf"] = Preferences(ContextUtils.getAppContext(), SettingKeys.pushReceive).getLong("timeline_first_load_after_notification_received", 0).toString()
            params["ntf_time"] = reservationTime.toString()
            // Example: a reservation at 08:00 on an earlier day, with now at 08:30 today, becomes
            // today 08:00 after the date change, so time_lag is 1800000; before 08:00 the value
            // goes negative.
            params["time_lag"] = (now - reservationTimeDateChanged).toString()
            params["art_id"] = keyId
        }
        tracker.logEvent(EVENT, params)
    }

    fun sendDebugLog(action: String, option: Map<String, String> = hashMapOf()) {
        val tracker = EventTracker("SPACE_ID_PLACEHOLDER")

        val params = hashMapOf(
            KEY_TYPE to KEY_TIMELINE,
            KEY_ACTION to action
        )

        // Option entries are put after the defaults, so an option keyed type or action replaces
        // them.
        option.forEach {
            params.put(it.key, it.value)
        }

        tracker.logEvent("d_loc_push", params)
    }

    fun sendTimeOutError() {
        val tracker = EventTracker("SPACE_ID_PLACEHOLDER")

        val preferences = Preferences(ContextUtils.getAppContext(), "local_notification")
        val now = System.currentTimeMillis()
        val reservationTime = preferences.getLong("timeline_notification_reserved_time", 0)
        val reservationTimeDateChanged = LocalNotificationAlarmScheduler().unixTimeDateChange(reservationTime, now)
        // Same timing fields as a timeline receive, but without a type key.
        val params = hashMapOf(
            KEY_ACTION to "timeout",
            "last_ntf" to Preferences(ContextUtils.getAppContext(), SettingKeys.pushReceive).getLong("timeline_first_load_after_notification_received", 0).toString(),
            "ntf_time" to reservationTime.toString(),
            "time_lag" to (now - reservationTimeDateChanged).toString()
        )

        tracker.logEvent(ERROR_EVENT, params)
    }

}
