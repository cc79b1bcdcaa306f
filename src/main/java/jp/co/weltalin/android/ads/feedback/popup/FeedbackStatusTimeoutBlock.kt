/*
 * Moves to the UI thread and passes the activity to YJFeedbackPopupActivity.refreshPopup.
 */
package jp.co.weltalin.android.ads.feedback.popup

internal fun statusTimeoutBlock(activity: YJFeedbackPopupActivity) {
    activity.runOnUiThread {
        dismissActivity(activity)
    }
}

/**
 * File-private, so sibling files can define a helper with the same name without a clash.
 */
private fun dismissActivity(activity: YJFeedbackPopupActivity) {
    YJFeedbackPopupActivity.refreshPopup(activity)
}
