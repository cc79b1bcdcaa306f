package jp.co.weltalin.android.news.v2.domain.settings

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences

/**
 * The article font size that the user chose, kept in the settings preferences.
 */
class FontSizeSettings(
    private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.settingsGroup)
) {
    fun load(): FontSize = FontSize.from(preferences.getString(PreferenceKeys.fontSizeKey, FontSize.MEDIUM.id))

    fun save(fontSize: FontSize) {
        preferences.putString(PreferenceKeys.fontSizeKey, fontSize.id)
    }
}
