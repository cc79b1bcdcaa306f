package jp.co.weltalin.android.news.config

/**
 * Names of preference groups used at start-up. The settings and category-order groups are the
 * ones in SettingKeys.
 */
object PreferenceNames {
    const val CATEGORY_ORDER = SettingKeys.CATEGORY_ORDER

    @JvmStatic
    val settingName: String = SettingKeys.settingsGroup

    @JvmStatic
    val updateStateName: String = "update_state"

    @JvmStatic
    val appStateName: String = "app_state"
}
