/*
 * Callbacks through which the block popup reports which of its four choices the user made.
 */
package jp.co.weltalin.android.ads.feedback.popup

internal interface BlockPopupListener {
    fun onOpinionClick()
    fun onBlockClick()
    fun onSettingClick()
    fun onCancel()
}
