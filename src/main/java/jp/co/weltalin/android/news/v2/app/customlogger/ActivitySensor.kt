/*
 * Forwards each start and stop of one Activity to CustomLogger and sends push-open logs when the
 * Activity's launch intent came from a notification. The owner registers it as a lifecycle
 * observer. On ON_START it first reports the start. It then asks canHandle whether the intent
 * carries unprocessed remote or local push data, and if so handleLaunchIntent sends the logs. The
 * pushHandled flag lives in this instance, so later starts of the same Activity do not log the
 * same intent again.
 */
package jp.co.weltalin.android.news.v2.app.customlogger

import android.app.Activity
import android.content.Intent

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.context.ContextUtils

import customlog.CustomLogger

import pushlog.PushLogger

import jp.co.weltalin.android.news.app.receiver.NewsGcmService
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData
import jp.co.weltalin.android.news.v2.domain.ArticleOpenLogger

/**
 * Activity の開始/終了を CustomLogger に通知し、Push 経由で起動された場合は開封ログを送信する。
 */
@StabilityInferred(parameters = 0)
class ActivitySensor(private val activity: Activity) : LifecycleObserver {

    /** Intent 内の push 情報を一度だけ処理済みかを示すフラグ */
    private var pushHandled = false

    /** activity 開始の際にIntent内のPush情報を処理する */
    private fun handleLaunchIntent() {
        // The flag is set before any check of the intent, so even a local push with no
        // notification type, which sends nothing, is treated as handled on later starts.
        pushHandled = true

        // Remote and local push checks are independent, so an intent carrying both sends both logs
        // and calls onPushLaunch twice.
        activity.intent.let { intent ->
            // リモートプッシュ情報
            NewsGcmService.getReceiveData(intent)?.let {
                PushLogger.sendOpen(ContextUtils.getContext(), it)
                CustomLogger.onPushLaunch()
            }
            // ローカルプッシュ情報
            if (intent.getBooleanExtra("tag_local_push", false)) {
                // EXTRA_NOTIFICATION_TYPE が無い場合や空の場合はログ送信不要
                val notificationType: String? = intent.getStringExtra("tag_local_notification_type")
                val notificationArticleId: String? = intent.getStringExtra("tag_local_notification_article_id")
                // A null or empty type, for example "", makes this false and skips the open log.
                val isSendOpenLog = !(notificationType.isNullOrEmpty())
                if (isSendOpenLog) {
                    ArticleOpenLogger.sendOpen(notificationType, notificationArticleId)
                    CustomLogger.onPushLaunch()
                }
            }
        }
    }

    /** 未処理の push 情報があり、履歴やダイアログからの起動でない場合のみ true */
    @VisibleForTesting
    fun canHandle(
        pushHandled: Boolean = this.pushHandled,
        intent: Intent = activity.intent,
        pushData: GCMReceiveData? = NewsGcmService.getReceiveData(intent),
        isLocalPush: Boolean = intent.getBooleanExtra("tag_local_push", false)
    ): Boolean {
        // Checks run in this order and the first match wins; for example, an intent with remote
        // push data that was reopened from recents returns false at the history-flag check.
        return when {
            pushHandled -> false
            pushData == null && !isLocalPush -> false
            // Masks the flags with the history bit; a nonzero result means the system relaunched
            // the Activity from recents.
            intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0 -> false
            intent.getBooleanExtra("FROM_DIALOG", false) -> false
            else -> true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        CustomLogger.onActivityStart(activity)
        // The start is always reported before any push handling happens.
        if (canHandle()) {
            handleLaunchIntent()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        CustomLogger.onActivityStop(activity)
    }

    companion object
}
