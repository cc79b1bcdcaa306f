/*
 * Runs enqueteSuccessBlock each time the activity reaches RESUMED, and suspends the caller until
 * the activity is destroyed.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun feedbackEnqueteSuccess(activity: YJFeedbackPopupActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        enqueteSuccessBlock(activity)
    }
}
