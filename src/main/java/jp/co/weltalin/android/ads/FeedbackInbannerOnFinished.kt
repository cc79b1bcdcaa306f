package jp.co.weltalin.android.ads

/**
 * No-op default for the `feedbackInbannerOnFinished` callback of [YJNativeAdView.Builder].
 */
internal object FeedbackInbannerOnFinished : () -> Unit {
    /**
     * Does nothing; this single shared instance serves as the default.
     */
    override fun invoke() {
    }
}
