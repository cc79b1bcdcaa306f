/*
 * Reruns enqueteTimeoutBlock on every return to RESUMED, so it fires again after the activity
 * comes back from the background.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * アンケートAPIのタイムアウト
 */
internal suspend fun feedbackEnqueteTimeout(activity: YJFeedbackPopupActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        enqueteTimeoutBlock(activity)

    }
}
