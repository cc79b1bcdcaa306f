/*
 * Stores four login-related boolean flags in app preferences. Each read and write builds a new
 * Preferences wrapper on the application context. Two flags live in the "login_status" store under
 * literal keys. The other two live in the present-group store under PreferenceKeys constants.
 * Nothing is cached in the class, so every getter reads the store again and returns false when no
 * value has been written.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.PresentGroup
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.LoginStatus

class LoginStatusRepositoryImpl : LoginStatus {
    /**
     * The getter and the setter below must use the same store name and key. If either string
     * changes alone, the flag reads false again.
     */
    override val isLoginWithAnotherAccount: Boolean
        get() = Preferences(
            ContextUtils.appContext,
            "login_status"
        )
            .getBoolean("login_executed_with_another_account", false)

    override fun setLoginWithAnotherAccount(value: Boolean) {
        Preferences(ContextUtils.appContext, "login_status")
            .putBoolean("login_executed_with_another_account", value)
    }

    /**
     * This pairs with setLogoutByUser through the "logout_executed" key in the same store.
     */
    override val isLogoutByUser: Boolean
        get() = Preferences(
            ContextUtils.appContext,
            "login_status"
        )
            .getBoolean("logout_executed", false)

    override fun setLogoutByUser(value: Boolean) {
        Preferences(ContextUtils.appContext, "login_status").putBoolean(
            "logout_executed",
            value
        )
    }

    /**
     * Unlike the first two flags, this one and the next use the present-group store.
     */
    override val isTriedSyncBrowserLogin: Boolean
        get() = Preferences(ContextUtils.appContext, PresentGroup.PRESENT_SHARED_PREFERENCES)
            .getBoolean(PreferenceKeys.PresentKeys.PRESENT_SYNC_BROWSER_LOGIN, false)

    override fun setTriedSyncBrowserLogin(value: Boolean) {
        Preferences(
            ContextUtils.appContext, PresentGroup.PRESENT_SHARED_PREFERENCES
        )
            .putBoolean(PreferenceKeys.PresentKeys.PRESENT_SYNC_BROWSER_LOGIN, value)
    }

    /**
     * The flag is a plain stored boolean kept under PRESENT_ZERO_TAP_LOGIN_FIRST. It stays false
     * until setTriedZeroTapLoginThisVersion writes it.
     */
    override val isTriedZeroTapLoginThisVersion: Boolean
        get() = Preferences(ContextUtils.appContext, PresentGroup.PRESENT_SHARED_PREFERENCES)
            .getBoolean(PreferenceKeys.PresentKeys.PRESENT_ZERO_TAP_LOGIN_FIRST, false)

    override fun setTriedZeroTapLoginThisVersion(value: Boolean) {
        Preferences(
            ContextUtils.appContext, PresentGroup.PRESENT_SHARED_PREFERENCES
        )
            .putBoolean(PreferenceKeys.PresentKeys.PRESENT_ZERO_TAP_LOGIN_FIRST, value)
    }
}
