/*
 * Repeats statusFailureBlock each time the activity resumes; the calling coroutine stays suspended
 * here until the lifecycle reaches DESTROYED.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * フィードバックステータスで通信失敗
 */
internal suspend fun feedbackStatusFailure(activity: YJFeedbackPopupActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        statusFailureBlock(activity)
    }
}
