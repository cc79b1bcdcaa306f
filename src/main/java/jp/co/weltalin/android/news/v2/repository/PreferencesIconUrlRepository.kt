/*
 * Stores the My Page icon URL in a Preferences store opened on the application context.
 * SettingKeys.myPageIcon serves as both the store name and the key.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.MyPageIconRepository

/**
 * アイコンのURLを保存するRepository実装
 */
class PreferencesIconUrlRepository : MyPageIconRepository {
    private val preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.myPageIcon)

    override fun loadIconUrl(): String {
        // Returns an empty string when no URL has been saved yet.
        return preferences.getString(SettingKeys.myPageIcon, "")
    }

    override fun saveIconUrl(iconUrl: String) {
        preferences.putString(SettingKeys.myPageIcon, iconUrl)
    }
}
