package jp.co.weltalin.android.ads

/**
 * No-op default for the `feedbackInbannerOnStarted` callback of [YJNativeAdView.Builder].
 */
internal object FeedbackInbannerOnStarted : (YJFeedbackInbannerView) -> Unit {
    /**
     * Ignores the view argument, so nothing happens when the in-banner starts.
     */
    override fun invoke(it: YJFeedbackInbannerView) {
    }
}
