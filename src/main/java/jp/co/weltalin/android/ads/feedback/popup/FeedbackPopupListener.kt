package jp.co.weltalin.android.ads.feedback.popup

/**
 * Both callbacks take nullable strings; onMuteText gets null when nothing was hidden.
 */
interface FeedbackPopupListener {
    fun onOptOutUrl(optoutUrl: String?)
    fun onMuteText(muteText: String?)
}
