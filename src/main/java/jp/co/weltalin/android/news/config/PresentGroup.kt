package jp.co.weltalin.android.news.config

/**
 * The group that holds the one-time "present" flags (PreferenceKeys.PresentKeys).
 */
object PresentGroup {
    const val PRESENT_SHARED_PREFERENCES = SettingKeys.PRESENT_GROUP
}
