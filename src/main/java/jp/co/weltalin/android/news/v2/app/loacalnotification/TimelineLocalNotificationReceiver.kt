/*
 * Reacts to broadcasts by action and ignores any other action or a null context. The timeline
 * action enqueues a one-shot `LoadArticleWorker`, but only when the scheduler says timeline
 * notifications are enabled. Boot completion and package replacement clear the stored reservation
 * time and schedule again through `LocalNotificationAlarmScheduler.set`.
 */
package jp.co.weltalin.android.news.v2.app.loacalnotification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.context.ContextUtils

import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.LocPushLogger
import jp.co.weltalin.android.news.v2.domain.LocalNotificationAlarmScheduler

/**
 * タイムライン用通知の表示を管理するレシーバー
 */
class TimelineLocalNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val scheduler = LocalNotificationAlarmScheduler()
        when (intent?.action) {
            "jp.co.weltalin.android.news.v2.domain.LocalNotification.TIMELINE_ACTION" -> {
                val enable = scheduler.enableTimelineNotification()
                // The flag is logged before the check, so refused broadcasts are recorded too.
                LocPushLogger.sendDebugLog("receive", mapOf("is_allow" to enable.toString()))
                if (!enable) {
                    return
                }
                // This is a plain `enqueue` with no unique name, so every accepted broadcast adds
                // its own independent request.
                val request = OneTimeWorkRequest.from(LoadArticleWorker::class.java)
                WorkManager.getInstance(context).enqueue(request)
            }

            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // 再起動・更新時は保存した予約時刻を削除して通知を再設定する
                val preference = Preferences(
                    ContextUtils.getAppContext(),
                    "local_notification"
                )
                preference.remove("timeline_notification_reserved_time")
                scheduler.set()
            }
        }
    }
}
