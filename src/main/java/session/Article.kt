package session

import android.content.Context

/**
 * Whether the voice screen may use the recognizer's default-on setting (config.setRecognizerFlag).
 * The value is kept in the SDK's own preferences; it is on until it is turned off there.
 */
class Article(context: Context) {
    val isAvailable: Boolean =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AVAILABLE, true)

    companion object {
        private const val PREFERENCES_NAME = "voice_ui"
        private const val KEY_AVAILABLE = "recognizer_flag"
    }
}
