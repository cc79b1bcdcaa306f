package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * The block result page reports BLOCKED_TEMP here when given a null variation.
 */
interface ResultPageListener {

    /**
     * Called when a variation of the result page is shown
     *
     * @param variation the shown variation
     */
    fun onVariationSelected(variation: Enum<*>?) {}
}
