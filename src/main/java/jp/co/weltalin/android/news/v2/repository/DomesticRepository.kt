/*
 * Stores, in the countryCheck preferences, the result of a country check. Two flags are kept, and
 * both read false until save is called.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.DomesticStateRepository

/**
 * Each method opens the preferences again, so no state is held in the object.
 */
class DomesticRepository : DomesticStateRepository {
    companion object {
        private const val KEY_IS_DOMESTIC = "is_domestic"
        private const val KEY_IS_DONE = "is_done"
    }
    override fun isDomestic(): Boolean {
        val pref = Preferences(ContextUtils.getAppContext(), SettingKeys.countryCheck)
        return pref.getBoolean(KEY_IS_DOMESTIC, false)
    }

    /**
     * This is what tells apart "never checked" from "checked and not domestic", because isDomestic
     * returns false in both cases.
     */
    override fun isDone(): Boolean {
        val pref = Preferences(ContextUtils.getAppContext(), SettingKeys.countryCheck)
        return pref.getBoolean(KEY_IS_DONE, false)
    }

    override fun save(isDomestic: Boolean) {
        val pref = Preferences(ContextUtils.getAppContext(), SettingKeys.countryCheck)
        // Calling save always marks the check done, whatever the result passed in.
        pref.putBoolean(KEY_IS_DONE, true)
        pref.putBoolean(KEY_IS_DOMESTIC, isDomestic)
    }
}
