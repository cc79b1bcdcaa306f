/*
 * Invokes statusSuccessBlock whenever the activity enters RESUMED; the block is cancelled when it
 * drops below RESUMED and restarted on resume.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * フィードバックステータスで通信成功
 */
internal suspend fun feedbackStatusSuccess(activity: YJFeedbackPopupActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        statusSuccessBlock(activity)
    }
}
