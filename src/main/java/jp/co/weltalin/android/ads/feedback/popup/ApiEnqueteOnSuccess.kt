/*
 * Finishes the activity on the UI thread once it reaches the resumed state, and suspends until the
 * activity is destroyed.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

private suspend fun YJFeedbackPopupActivity.onEnqueteSuccess() {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        runOnUiThread {
            finish()
        }
    }
}
