package jp.co.weltalin.android.ads

/**
 * No-op default for the `feedbackInbannerOnCanceled` callback of [YJNativeAdView.Builder].
 */
internal object FeedbackInbannerOnCanceled : () -> Unit {
    /**
     * Empty body, so a builder without this callback can invoke it safely.
     */
    override fun invoke() {
    }
}
