package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * Notified when the retry view on the retry page is clicked.
 */
interface RetryListener {

    /**
     *  Called if the touched retry
     *
     */
    fun onRetry() {}
}
