/*
 * Schedules two repeating local notification alarms: a weekly one for MyLocalNotificationReceiver
 * and a daily one for TimelineLocalNotificationReceiver. It also decides whether timeline
 * notifications may be shown. Each schedule stores its first trigger time in the
 * local_notification preferences and is skipped while that value is positive, so set() arms each
 * alarm only once per stored time. unixTimeDateChange moves a stored trigger time onto the current
 * day, which LocPushLogger uses to compute lag.
 */
package jp.co.weltalin.android.news.v2.domain

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.context.ContextUtils
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.app.MyLocalNotificationReceiver
import jp.co.weltalin.android.news.v2.app.loacalnotification.TimelineLocalNotificationReceiver
import jp.co.weltalin.android.news.v2.domain.settings.State
import app.notification.settings.NotificationLocalSettings
import app.notification.settings.NotificationOSSettings
import app.notification.settings.NotificationOSSettingsFactory

class LocalNotificationAlarmScheduler constructor(
    private val notificationSettings: NotificationLocalSettings = NotificationLocalSettings(),
    private val osNotificationSettings: NotificationOSSettings = NotificationOSSettingsFactory.notificationOSSettingsServiceFactory(),
    private val preferencesDevice: Preferences = Preferences(ContextUtils.getAppContext(), "device"),
    private val preferencesNotification: Preferences = Preferences(ContextUtils.getAppContext(), "local_notification")
) {

    /**
     * True only when both local settings are ON, the OS reports 1_selection enabled and the stored
     * last launch is under 604800000 ms old; with no stored launch the default 0 makes the gap
     * huge, so it returns false.
     */
    fun enableTimelineNotification(currentTime: Long = System.currentTimeMillis()): Boolean {
        val allSetting = notificationSettings.isAllEnabled() == State.ON
        val topicsSetting = notificationSettings.isSelectionEnabled() == State.ON
        return if (allSetting && topicsSetting) {
            // only while the app was launched within the last 7 days
            osNotificationSettings.enabled("1_selection") && currentTime - preferencesDevice.getLong(PreferenceKeys.AppLaunchKeys.latestLaunchTime, 0L) < 604800000L
        } else {
            false
        }
    }

    fun set() {
        myPush()
        timelinePush()
    }

    private fun myPush() {
        val pendingTime = preferencesNotification.getLong("reserved_time", 0L)
        // A positive stored time means the weekly alarm is already armed; nothing in this class
        // clears that preference.
        if (pendingTime > 0) {
            return
        }

        val intent = Intent(ContextUtils.getAppContext(), MyLocalNotificationReceiver::class.java)
        intent.action = LocalNotificationScheduler.MY_ACTION
        val pendingIntent = PendingIntent.getBroadcast(ContextUtils.getAppContext(),
            14,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE))

        val alarmManager = ContextUtils.getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Request code 14 with the same intent matches any earlier PendingIntent, so this cancel
        // removes a previously set alarm before re-arming.
        alarmManager.cancel(pendingIntent)

        val reservationTimeMillis = LocalNotificationScheduler.reservationTimeMillisMy()
        // Repeats every 604800000 ms (7 days), inexactly, waking the device.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            reservationTimeMillis, 604800000L,
            pendingIntent
        )

        preferencesNotification.putLong("reserved_time", reservationTimeMillis)
    }

    private fun timelinePush() {
        val pendingTime = preferencesNotification.getLong("timeline_notification_reserved_time", 0L)
        if (pendingTime > 0) {
            return
        }

        val intent = Intent(ContextUtils.getAppContext(), TimelineLocalNotificationReceiver::class.java)
        intent.action = LocalNotificationScheduler.TIMELINE_ACTION
        val pendingIntent = PendingIntent.getBroadcast(ContextUtils.getAppContext(), 15, intent, PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE))

        val alarmManager = ContextUtils.getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Request code 15 keeps this alarm apart from the weekly one; the interval below is
        // 86400000 ms, one day.
        alarmManager.cancel(pendingIntent)

        val reservationTimeMillis = LocalNotificationScheduler.reservationTimeMillisTimeline()
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, reservationTimeMillis, 86400000L, pendingIntent)

        preferencesNotification.putLong("timeline_notification_reserved_time", reservationTimeMillis)
    }

    /**
     * Keeps the time of day of unixTime and takes year, month and day from currentTime in the
     * default time zone; for example, a stored 08:00 from two days ago becomes 08:00 today.
     */
    fun unixTimeDateChange(unixTime: Long, currentTime: Long): Long {
        val yearFormat: SimpleDateFormat = SimpleDateFormat("yyyy", Locale.JAPAN)
        val monthFormat: SimpleDateFormat = SimpleDateFormat("MM", Locale.JAPAN)
        val dayFormat: SimpleDateFormat = SimpleDateFormat("dd", Locale.JAPAN)
        val calendar = Calendar.getInstance()

        calendar.setTimeInMillis(unixTime)
        calendar.set(Calendar.YEAR, yearFormat.format(Date(currentTime)).toInt())
        // Calendar months are zero-based while MM gives 1 to 12, hence the minus one.
        calendar.set(Calendar.MONTH, monthFormat.format(Date(currentTime)).toInt() - 1)
        calendar.set(Calendar.DATE, dayFormat.format(Date(currentTime)).toInt())

        return calendar.getTimeInMillis()
    }
}
