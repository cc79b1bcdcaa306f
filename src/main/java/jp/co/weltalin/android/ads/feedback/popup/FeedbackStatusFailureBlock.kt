/*
 * Calls YJFeedbackPopupActivity.refreshPopup through runOnUiThread, which runs at once on the main
 * thread and otherwise posts the call there.
 */
package jp.co.weltalin.android.ads.feedback.popup

/**
 * フィードバックステータスで通信失敗
 */
internal fun statusFailureBlock(activity: YJFeedbackPopupActivity) {
    activity.runOnUiThread {
        dismissActivity(activity)
    }
}

private fun dismissActivity(activity: YJFeedbackPopupActivity) {
    YJFeedbackPopupActivity.refreshPopup(activity)
}
