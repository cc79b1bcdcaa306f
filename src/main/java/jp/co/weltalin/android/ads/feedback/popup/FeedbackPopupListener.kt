package jp.co.weltalin.android.ads.feedback.popup

/**
 * Both callbacks take non-null strings; Kotlin callers cannot pass null.
 */
interface FeedbackPopupListener {
    fun onOptOutUrl(optoutUrl: String)
    fun onMuteText(muteText: String)
}
