/*
 * Ties the analytics session to the activity's start and stop. On the first eligible start, it
 * logs that the activity was opened from a notification. An intent is eligible when it carries
 * NewsGcmService push data or the local push flag, unless it was relaunched from recent history or
 * carries FROM_DIALOG. The handled flag stops later starts from logging the same open again.
 */
package analytics

import android.app.Activity
import android.content.Intent
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.context.ContextUtils
import jp.co.weltalin.android.news.app.receiver.NewsGcmService
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData
import jp.co.weltalin.android.news.v2.domain.LocPushLogger
import app.analytics2.PushTracker

class LocalPushSessionObserver(
    private val activity: Activity
) : LifecycleObserver {
    companion object

    /**
     * Set when handleIntent runs and never reset, so each observer logs at most one open.
     */
    private var handled = false

    private fun handleIntent() {
        handled = true
        val intent = activity.intent

        NewsGcmService.getReceiveData(intent)?.let { receiveData ->
            PushTracker.trackBarOpen(ContextUtils.getAppContext(), receiveData)
            // Push open
            AnalyticsTracker.trackPush()
        }

        // A local push open is logged only when the flag is set and a type is present. The article
        // id may be null.
        val localNotificationFlag = intent.getBooleanExtra("tag_local_push", false)
        val localNotificationType = intent.getStringExtra("tag_local_notification_type")
        val localNotificationArticleId = intent.getStringExtra("tag_local_notification_article_id")
        // ローカルプッシュ通知から開いたログ送信
        if (localNotificationFlag && !localNotificationType.isNullOrEmpty()) {
            LocPushLogger.sendOpen(localNotificationType, localNotificationArticleId)
            // Push open
            AnalyticsTracker.trackPush()
        }
    }

    /**
     * The parameters default to the observer's live state so tests can pass their own values. The
     * result is true only for an unhandled intent that has push data or the local flag.
     */
    @VisibleForTesting
    fun shouldHandleIntent(
        sentFlag: Boolean = handled,
        intent: Intent = activity.intent,
        gcmData: GCMReceiveData? = NewsGcmService.getReceiveData(intent),
        localNotificationFlag: Boolean = intent.getBooleanExtra("tag_local_push", false)
    ): Boolean {
        return when {
            sentFlag -> false
            gcmData != null || localNotificationFlag -> {
                // Launched again from the recent apps history
                if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
                    return false
                }
                if (intent.getBooleanExtra("FROM_DIALOG", false)) {
                    return false
                }
                true
            }
            else -> false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The session starts on every start, before the notification check.
        AnalyticsTracker.startSession(activity)

        if (shouldHandleIntent()) {
            handleIntent()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        AnalyticsTracker.endSession(activity)
    }
}
