/*
 * After a successful enquete send, refreshes the popup activity on its UI thread.
 */
package jp.co.weltalin.android.ads.feedback.popup

/**
 * アンケートの送信成功
 */
internal fun enqueteSuccessBlock(activity: YJFeedbackPopupActivity) {
    // Runs at once on the UI thread, otherwise posts the refresh there.
    activity.runOnUiThread {
        dismissActivity(activity)
    }
}

private fun dismissActivity(activity: YJFeedbackPopupActivity) {
    YJFeedbackPopupActivity.refreshPopup(activity)
}
