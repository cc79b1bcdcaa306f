/*
 * A VoiceUiListener that accepts all five callbacks and does nothing with them.
 */
package jp.co.weltalin.android.voice.ui

/**
 * Ignores every event.
 */
class NoOpVoiceUiListener : VoiceUiListener {
    override fun onShow() {}
    override fun onHide() {}
    override fun onClick() {}
    override fun onTextChanged() {}
    override fun onDismiss() {}
}
