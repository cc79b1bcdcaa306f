package jp.co.weltalin.android.ads

/**
 * No-op default for the `feedbackPopupOnFinished` callback of [YJNativeAdView.Builder].
 */
internal object FeedbackPopupOnFinished : (String) -> Unit {
    /**
     * The string argument is ignored; finishing the popup triggers no work.
     */
    override fun invoke(it: String) {
    }
}
