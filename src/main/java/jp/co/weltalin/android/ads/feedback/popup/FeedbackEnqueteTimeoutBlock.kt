/*
 * Hands the activity to YJFeedbackPopupActivity.refreshPopup on the UI thread, so it can be called
 * from any thread.
 */
package jp.co.weltalin.android.ads.feedback.popup

/**
 * アンケートのタイムアウト
 */
internal fun enqueteTimeoutBlock(activity: YJFeedbackPopupActivity) {
    activity.runOnUiThread {
        dismissActivity(activity)
    }
}

private fun dismissActivity(activity: YJFeedbackPopupActivity) {
    YJFeedbackPopupActivity.refreshPopup(activity)
}
