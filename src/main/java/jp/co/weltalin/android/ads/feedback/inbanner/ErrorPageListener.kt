package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * Notified when the retry view on the error page is clicked.
 */
interface ErrorPageListener {

    /**
     * Called when the touched retry
     *
     */
    fun onRetry() {}
}
