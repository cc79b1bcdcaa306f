/*
 * Declares callbacks for the voice UI's show, hide, click, text-change and dismiss events.
 */
package jp.co.weltalin.android.voice.ui

interface VoiceUiListener {
    fun onShow()
    fun onHide()
    fun onClick()
    fun onTextChanged()
    fun onDismiss()
}
