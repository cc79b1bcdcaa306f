/*
 * Background WorkManager job that loads one timeline article and posts it as a local notification
 * that opens the article detail screen. `createWork` delegates to `showTimelineNotification`,
 * which loads on the IO scheduler and does all intent and notification building inside
 * `doOnSuccess`. Errors are only logged in `doOnError` and then mapped to `Result.failure()`,
 * while success maps to `Result.success()`, so the returned `Single` never errors. On success the
 * time of receipt is also stored in preferences.
 */
package jp.co.weltalin.android.news.v2.app.loacalnotification

import io.reactivex.schedulers.Schedulers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.work.RxWorker
import androidx.work.WorkerParameters

import io.reactivex.Single

import java.util.concurrent.TimeoutException

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.LocPushLogger
import jp.co.weltalin.android.news.v2.domain.LocalNotificationTimelineService

class LoadArticleWorker(
    val context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {
    /**
     * `titlePrefix` is placed before `notification.label` to form the content title.
     */
    private fun showTimelineNotification(titlePrefix: String = ""): Single<Result> {
        val options = bundleOf("option_review_notification_count" to true)

        // `loadArticle` yields a pair that is destructured into the article data and an optional
        // bitmap.
        return LocalNotificationTimelineService()
            .loadArticle()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { (notification, bitmap) ->
                LocPushLogger.sendDebugLog("success")
                // 詳細画面のIntentを作成
                val articleIntent = DetailBuilder.create(context)
                    .setArticle(notification.id, notification.serviceCode)
                    .setTitle("")
                    .setUrl(notification.url, "")
                    .setOptions(options)
                    .setReferrer("notification")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setShouldHomeUp(true)
                    .buildIntent()
                // These extras are added after `buildIntent`, so they travel on the same intent
                // and mark the launch as a timeline local push for this article id.
                articleIntent.putExtra("tag_local_push", true)
                articleIntent.putExtra("tag_local_notification_type", "timeline")
                articleIntent.putExtra(
                    "tag_local_notification_article_id",
                    notification.id
                )

                // 詳細画面のIntentをラッピングしたPendingIntentを作成
                val timelineIntent = PendingIntent.getActivity(
                    context,
                    15,
                    articleIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // 通知を設定
                val summaryImage = bitmap
                val content = titlePrefix + notification.label
                // On Android 8 and later the notification is posted to the channel with this id.
                val builder = NotificationCompat.Builder(context, "1_selection")
                    .apply {
                        setTicker(notification.title)
                        setContentTitle(content)
                        setContentText(notification.title)
                        setWhen(System.currentTimeMillis())
                        setAutoCancel(true)
                        setStyle(NotificationCompat.BigTextStyle().bigText(notification.title))
                        setContentIntent(timelineIntent)
                        setSmallIcon(R.drawable.ic_small_news)
                        // The bitmap may be null, in which case no large icon is set.
                        if (summaryImage != null) {
                            setLargeIcon(summaryImage)
                        }
                        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    }

                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(
                        1457334921,
                        builder.build()
                    )

                LocPushLogger.sendReceive("timeline", notification.id)
                val preference = Preferences(
                    context,
                    SettingKeys.pushReceive
                )
                // Records when this notification was received, in the `pushReceive` preferences.
                preference.putLong(
                    "timeline_first_load_after_notification_received",
                    System.currentTimeMillis()
                )
            }
            .doOnError {
                // A timeout gets its own log entry before the generic error log.
                if (it is TimeoutException) {
                    LocPushLogger.sendTimeOutError()
                }
                LocPushLogger.sendDebugLog("error")
            }
            .map { Result.success() }
            .onErrorReturn { Result.failure() }
    }

    /**
     * Called by WorkManager; no title prefix is passed.
     */
    override fun createWork(): Single<Result> =
        showTimelineNotification()
}
