/*
 * Handles the broadcasts behind the reading-count local push. On boot or app update it removes the
 * stored reserved_time and calls LocalNotificationAlarmScheduler to schedule again. On the custom
 * local-notification action it checks both local settings and the OS channel, then fetches the
 * reading count. When the count is above zero, it posts a notification that opens
 * NavigationActivity on the My destination, and it logs the receipt.
 */
package jp.co.weltalin.android.news.v2.app

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import app.context.ContextUtils
import app.notification.settings.NotificationLocalSettings
import app.notification.settings.NotificationOSSettingsFactory
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.domain.LocPushLogger
import jp.co.weltalin.android.news.v2.domain.LocalNotificationAlarmScheduler
import jp.co.weltalin.android.news.v2.domain.ReadingReport
import jp.co.weltalin.android.news.v2.domain.ReadingReportCountServiceImpl
import jp.co.weltalin.android.news.v2.domain.settings.State

/**
 * ローカルプッシュの処理
 */
class MyLocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                Preferences(ContextUtils.getAppContext(), "local_notification")
                    .remove("reserved_time")
                LocalNotificationAlarmScheduler().set()
            }
        }

        // This when is separate from the one above, so the action check runs whether or not the
        // boot branch matched; a null intent matches neither.
        when (intent?.action) {
            "jp.co.weltalin.android.news.v2.domain.LocalNotification.MY_ACTION" -> handleLocalNotificationAction(context, intent)
        }
    }

    private fun handleLocalNotificationAction(context: Context, @Suppress("UNUSED_PARAMETER") intent: Intent?) {
        // 両方の設定を必ず読み込んでから判定する
        val localPushFlag = (NotificationLocalSettings().isAllEnabled() == State.ON) and
                (NotificationLocalSettings().isLocalEnabled() == State.ON)

        if (!localPushFlag) {
            return
        }

        // Nothing is posted while the OS reports the "default" channel disabled. This id must
        // match channelId in showLocalNotification.
        if (!NotificationOSSettingsFactory.notificationOSSettingsServiceFactory().enabled("default")) return
        showLocalNotification(context)
        // The timestamp is written after showLocalNotification returns, even when nothing was
        // posted because the count was zero.
        Preferences(context, SettingKeys.pushReceive).putLong("timeline_first_load_after_notification_received", System.currentTimeMillis())
    }

    /**
     * ローカルプッシュの表示
     */
    @SuppressLint("CheckResult")
    private fun showLocalNotification(context: Context) {
        val intent = Intent(ContextUtils.getAppContext(), NavigationActivity::class.java).apply {
            putExtra("destination", DestinationSelector.Destination.My)
            putExtra("tag_local_push", true)
            putExtra("tag_local_notification_type", "history")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // 取得に失敗した場合は0件として扱う
        val count = ReadingReportCountServiceImpl().readCountByCategory()
            .subscribeOn(Schedulers.io())
            .timeout(1, TimeUnit.SECONDS)
            .map(ReadingReport::totalCount)
            .onErrorReturn { 0 }
            .blockingGet()

        // With zero reads neither the notification nor LocPushLogger runs.
        if (count == 0) {
            return
        }

        // Request code 14 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras with these. FLAG_IMMUTABLE stops the receiving side from changing them.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            14,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val res = context.resources
        val contentTitle = String.format(res.getString(R.string.homenews_my_localpush_item), count)
        val tickerText = res.getString(R.string.homenews_my_localpush_title)

        val channelId = "default"

        val builder = NotificationCompat.Builder(context, channelId)
            .setTicker(tickerText)
            .setContentTitle(contentTitle)
            .setContentText(tickerText)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(tickerText))
            .setContentIntent(pendingIntent)

        builder.setSmallIcon(R.drawable.ic_notify_small)
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_notify_large))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(1457334921, builder.build())
        LocPushLogger.sendReceive("history")
    }
}
