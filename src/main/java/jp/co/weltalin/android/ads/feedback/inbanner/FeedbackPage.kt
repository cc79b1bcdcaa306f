package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * Common contract for feedback pages; each page reads variation against its own enum.
 */
interface FeedbackPage {

    /**
     * Display a variation of the specified page.
     *
     * @param variation indicate a variation
     */
    fun showVariation(variation: Enum<*>?)
}
