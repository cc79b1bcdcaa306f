/*
 * Defines callbacks from a VoiceScreen, each returning a Boolean; NoOpVoiceScreenHandler returns
 * false for all of them.
 */
package jp.co.weltalin.android.voice.ui

interface VoiceScreenHandler {
    fun handleStart(screen: VoiceScreen): Boolean
    fun handleTextInput(screen: VoiceScreen, text: String): Boolean
    fun handleTextChange(screen: VoiceScreen, text: String): Boolean
    fun handleBack(screen: VoiceScreen): Boolean
}
