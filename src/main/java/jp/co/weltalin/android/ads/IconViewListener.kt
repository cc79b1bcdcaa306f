package jp.co.weltalin.android.ads

/**
 * Implemented by the host app to handle opt-out link clicks.
 */
fun interface IconViewListener {
    /**
     * Handles a click on the opt-out link.
     *
     * @param optoutUrl URL of the opt-out page.
     */
    fun onClick(optoutUrl: String?)
}
