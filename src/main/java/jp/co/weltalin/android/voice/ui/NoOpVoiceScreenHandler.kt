package jp.co.weltalin.android.voice.ui

/**
 * Answers false to every VoiceScreenHandler callback; because the class is open, a subclass can
 * override only the callbacks it needs.
 */
open class NoOpVoiceScreenHandler : VoiceScreenHandler {
    override fun handleStart(screen: VoiceScreen): Boolean = false
    override fun handleTextInput(screen: VoiceScreen, text: String): Boolean = false
    override fun handleTextChange(screen: VoiceScreen, text: String): Boolean = false
    override fun handleBack(screen: VoiceScreen): Boolean = false
}
