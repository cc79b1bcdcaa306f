/*
 * Runs statusTimeoutBlock on each resume of the activity and does not return to the caller until
 * it is destroyed.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * フィードバックステータスのタイムアウト
 */
internal suspend fun feedbackStatusTimeout(activity: YJFeedbackPopupActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        statusTimeoutBlock(activity)
    }
}
