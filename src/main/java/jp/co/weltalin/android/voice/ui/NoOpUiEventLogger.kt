/*
 * A UiEventLogger whose every callback does nothing, for callers that need a logger but record no
 * voice screen events.
 */
package jp.co.weltalin.android.voice.ui

/**
 * Ignores every event.
 */
class NoOpUiEventLogger : UiEventLogger {
    override fun onShow() {}
    override fun onHide() {}
    override fun onDismiss() {}
    override fun onCancel() {}
    override fun onRecordTapped() {}
    override fun onStartClicked() {}
    override fun onHelpClicked() {}
    override fun onSettingsClicked() {}
    override fun onKeyboardClicked() {}
    override fun onCloseClicked() {}
}
