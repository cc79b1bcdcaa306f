/*
 * Refreshes the popup through YJFeedbackPopupActivity.refreshPopup, always on the main thread,
 * whatever thread reports the status success.
 */
package jp.co.weltalin.android.ads.feedback.popup

/**
 * フィードバックステータスで通信成功
 */
internal fun statusSuccessBlock(activity: YJFeedbackPopupActivity) {
    activity.runOnUiThread{
        dismissActivity(activity)
    }
}

private fun dismissActivity(activity: YJFeedbackPopupActivity) {
    YJFeedbackPopupActivity.refreshPopup(activity)
}
