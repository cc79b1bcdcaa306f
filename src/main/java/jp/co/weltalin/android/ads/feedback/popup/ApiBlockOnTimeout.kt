/*
 * Refreshes the popup on the UI thread whenever the activity reaches RESUMED, and suspends the
 * caller until destruction.
 */
package jp.co.weltalin.android.ads.feedback.popup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

private suspend fun YJFeedbackPopupActivity.onBlockTimeout() {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        runOnUiThread {
            refreshPopup()
        }
    }
}
