package jp.co.weltalin.android.ads.feedback.inbanner

/**
 * Receives the clicks the block page forwards from its views.
 */
interface BlockActionListener {

    /**
     * Called when the block button is touched.
     */
    fun onBlockClicked() {}

    /**
     * Called when the link text is touched.
     */
    fun onLinkClicked() {}

    /**
     * Called when the close button is touched.
     */
    fun onCloseClicked() {}

}
