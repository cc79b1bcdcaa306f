/*
 * Reads and writes a boolean comment visibility flag in the settings preference group. isVisible
 * reads the stored value on every access and falls back to true when asked for the flag.
 */
package app.settings

import app.context.ContextUtils
import app.notification.settings.CommentVisibilityRepository
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences

class CommentVisibilityStore(
    private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.settingsGroup),
) : CommentVisibilityRepository {
    override val isVisible: Boolean get() {
        return preferences.getBoolean(SHOW_SETTING_KEY, true)
    }

    override fun save(isVisible: Boolean) {
        preferences.putBoolean(SHOW_SETTING_KEY, isVisible)
    }

    private companion object {
        const val SHOW_SETTING_KEY = "comment_visibility"
    }
}
