package jp.co.weltalin.android.ads

/**
 * No-op default for the `feedbackPopupOnStarted` callback of [YJNativeAdView.Builder].
 */
internal object FeedbackPopupOnStarted : () -> Unit {
    /**
     * Empty body, so invoking this default never has side effects.
     */
    override fun invoke() {
    }
}
