/*
 * Implements FontSizeStore by persisting one Int under PreferenceKeys.fontSize in the settings
 * preference group.
 */
package app.settings

import android.content.Context
import app.context.ContextUtils
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeStore

class ListOrderStore(
    val context: Context = ContextUtils.getAppContext(),
    private val preferences: Preferences = Preferences(context, SettingKeys.settingsGroup),
) : FontSizeStore {

    /**
     * load and save share one key, so they read and write the same stored value.
     */
    override fun load(defaultOrder: Int): Int = preferences.getInt(PreferenceKeys.fontSize, defaultOrder)

    override fun save(order: Int) {
        preferences.putInt(PreferenceKeys.fontSize, order)
    }
}
