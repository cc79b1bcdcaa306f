/*
 * Keeps widget state in app preferences. The category is read through WidgetSettings and written
 * under widgetTargetCategoryKey in the settingsGroup preferences. An executed-time timestamp lives
 * under CacheControlKeys.executedTime in the cache preferences. saveExecutedTime records the
 * current time and resetExecutedTime writes 0, which loadExecutedTime also returns when nothing
 * was saved.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.PreferenceKeys.CacheControlKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings
import jp.co.weltalin.android.news.v2.domain.widget.WidgetCategoryStore

class WidgetRepositoryImpl : WidgetCategoryStore {

    /**
     * Settings are reloaded on every call; nothing is cached here.
     */
    override fun loadCategoryId(): String {
        return WidgetSettings.loadSettings(ContextUtils.getAppContext()).category.id
    }

    override fun loadCategoryName(): String {
        return WidgetSettings.loadSettings(ContextUtils.getAppContext()).category.name
    }

    /**
     * A result of 0 means either never saved or reset, since 0 is both the default and the value
     * resetExecutedTime writes.
     */
    override fun loadExecutedTime(): Long {
        return createCacheControlPreferences().getLong(CacheControlKeys.executedTime, 0L)
    }

    /**
     * Writes only the id, into the settingsGroup preferences rather than the cache group;
     * loadCategoryName has no matching save here.
     */
    override fun saveCategory(categoryId: String) {
        Preferences(
                ContextUtils.getAppContext(),
                SettingKeys.settingsGroup).putString(
            PreferenceKeys.widgetTargetCategoryKey,
            categoryId)
    }

    /**
     * Stores wall-clock milliseconds from System.currentTimeMillis(), so anything compared with
     * this value must use the same clock.
     */
    override fun saveExecutedTime() {
        createCacheControlPreferences()
            .putLong(
                CacheControlKeys.executedTime,
                System.currentTimeMillis())
    }

    override fun resetExecutedTime() {
        createCacheControlPreferences()
            .putLong(
                CacheControlKeys.executedTime,
                0)
    }

    /**
     * Builds a new Preferences wrapper on each call, bound to the SettingKeys.cache group that the
     * three executed-time methods share.
     */
    private fun createCacheControlPreferences() =
        Preferences(
            ContextUtils.getAppContext(),
            SettingKeys.cache)
}
