/*
 * Picks the activity intent that starts a login for a given login URL, or returns null when the
 * URL is not valid. An account-selection request opens the account picker. Other requests start
 * the refresh-token flow, with a prompt chosen from the stored login timestamp.
 */
package jp.co.weltalin.cybevio.sso

import android.content.Context
import android.content.Intent
import network.LoginUrlInfo
import app.cookie.Clock
import datastore.SharedDataStore

internal class LoginIntentFactory(private val appContext: Context) {
    fun createIntent(loginUrl: String): Intent? {
        LoginUrlInfo(loginUrl).run {
            if (!isValid) return null
            val serviceUrl = serviceUrl ?: "https://m.weltalin.co.jp"
            if (shouldSelectAccount()) {
                return Intent(appContext, SelectAccountLoginActivity::class.java).apply {
                    putExtra("jp.co.weltalin.cybevio.EXTRA_SERVICE_URL", serviceUrl)
                }
            }
            val loginInfo = SharedDataStore.getInstance().getLoginInfo(appContext)
            // A missing stored login gives 0, which always keeps the "login" prompt.
            val authorizedTime = loginInfo?.timestamp ?: 0L
            // An authorization older than 180 seconds drops the "login" prompt
            val loginType = if (!isForceLogin && !isLoginRequired && authorizedTime != 0L
                && Clock.now() - authorizedTime > 180L) ""
            else "login"
            return IssueRefreshTokenActivity.createIntent(appContext, serviceUrl, false, loginType)
        }
    }

    companion object
}
