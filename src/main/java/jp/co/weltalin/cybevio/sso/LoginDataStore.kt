/*
 * Keeps two timestamps and one launch count as strings in a private SharedPreferences file, with
 * get, set and clear methods for each under a fixed key name. Setters save the number as decimal
 * text. Getters read it back by trimming, dropping empty text and parsing, and return null when
 * the key is absent or the text does not parse.
 */
package jp.co.weltalin.cybevio.sso

import logging.AuthLogger
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal class LoginDataStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("CybevioAppLoginData", Context.MODE_PRIVATE)

    companion object {
        private val TAG = LoginDataStore::class.java.simpleName
    }

    /**
     * An unsaved key returns null and logs at debug level, so callers never get a default value.
     */
    private fun getString(key: String): String? {
        val value = prefs.getString(key, null)
        if (value == null) {
            AuthLogger.d(TAG, "Failed to load $key. value is not saved yet.")
        }
        return value
    }

    /**
     * With the default arguments the edit block applies the change without commit, so the write
     * goes to disk in the background.
     */
    private fun putString(key: String, value: String) {
        prefs.edit {
            putString(key, value)
        }
    }

    private fun remove(key: String) {
        prefs.edit {
            remove(key)
        }
    }

    fun getLastLogoutTime(): Long? {
        // For example " 1700 " trims to 1700, while a saved empty or non-numeric value gives null,
        // the same as an unsaved one.
        return getString("last_logout_time")?.trim()?.takeIf { it.isNotEmpty() }?.toLongOrNull()
    }

    fun setLastLogoutTime(timestamp: Long) {
        putString("last_logout_time", timestamp.toString())
    }

    fun clearLastLogoutTime() {
        remove("last_logout_time")
    }

    fun getLoginPromotionDialogDisplayTime(): Long? {
        return getString("login_promotion_dialog_display_time")?.trim()?.takeIf { it.isNotEmpty() }?.toLongOrNull()
    }

    fun setLoginPromotionDialogDisplayTime(timestamp: Long) {
        putString("login_promotion_dialog_display_time", timestamp.toString())
    }

    fun clearLoginPromotionDialogDisplayTime() {
        remove("login_promotion_dialog_display_time")
    }

    fun getNumOfLaunchedAppWithNoCredentials(): Int? {
        return getString("num_of_launched_app_with_no_credentials")?.trim()?.takeIf { it.isNotEmpty() }?.toIntOrNull()
    }

    fun setNumOfLaunchedAppWithNoCredentials(num: Int) {
        putString("num_of_launched_app_with_no_credentials", num.toString())
    }

    fun clearNumOfLaunchedAppWithNoCredentials() {
        remove("num_of_launched_app_with_no_credentials")
    }
}
