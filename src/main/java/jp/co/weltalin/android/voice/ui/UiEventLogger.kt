package jp.co.weltalin.android.voice.ui

/**
 * Receives the taps and visibility changes of the voice screen.
 */
interface UiEventLogger {
    fun onShow()
    fun onHide()
    fun onDismiss()
    fun onCancel()
    fun onRecordTapped()
    fun onStartClicked()
    fun onHelpClicked()
    fun onSettingsClicked()
    fun onKeyboardClicked()
    fun onCloseClicked()
}
