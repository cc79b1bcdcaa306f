/*
 * Decides when the app should prompt for login: promotion screens, Chrome login, zero-tap login,
 * cookie registration and browser-login sync. The decisions combine the login state and launch
 * count from the cybeVio provider, the user-logout and tried flags kept by the repository, and the
 * isNewInstall value. Several setters write those flags back, so later checks give a different
 * answer. Cookie registration is tracked separately in the login_status preferences.
 */
package jp.co.weltalin.android.news.v2.domain

import android.content.Context
import android.content.Intent
import android.os.Build
import app.context.ContextUtils
import java.util.HashMap
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.UpdateChecker
import jp.co.weltalin.android.news.v2.ext.isQOrLater
import jp.co.weltalin.android.news.v2.repository.LoginStatusRepositoryImpl
import tracking.EventTracker

/**
 * ログイン促進の方針.
 *
 * @param cybeVio [CybeVio] のラッパー.
 * @param repository リポジトリ.
 */
class LoginPromotionPolicy(
    private val cybeVio: LoginStatusProvider = CybeVio,
    private val repository: LoginStatus = LoginStatusRepositoryImpl(),
    private val isNewInstall: Boolean = UpdateChecker.getUpdateState(ContextUtils.getAppContext()),
) {

    /**
     * Thresholds shared by the promotion and zero-tap checks. latestPromotionTime is compared
     * directly against the seconds value.
     */
    companion object {
        /**
         * [CybeVio.getLatestPromotionTime] の比較値.
         *
         * この時間 (2日) 以上経過した際に再度ログイン促進を実施する.
         */
        private const val PERIODIC_LOGIN_PROMOTION_SEC = 172800 // 2 * 24 * 60 * 60.

        /**
         * ログイン促進を実施する起動回数.
         *
         * 新規インストールの場合、この起動回数でログイン促進を実施する.
         */
        private const val LOGIN_PROMOTION_COUNT = 3

        /**
         * バージョンアップ時にゼロタップログイン試行する起動回数.
         */
        private const val LOGIN_ZEROTAP_COUNT = 1

        /**
         * 定期ログイン促進のイベントログ名.
         */
        private const val PERIODIC_LOGIN_PROMOTION_EVENT = "pd_promo"
    }

    /**
     * Order matters: a user logout or an existing login returns false before the launch-count and
     * time checks run. Example: a new install at launch 3 returns true without logging anything.
     */
    private fun needsLoginPromotion(): Boolean {
        // 「ログアウト」操作を行った場合はログイン促進をしない.
        if (repository.isLogoutByUser) {
            return false
        }

        // 既にログイン済みなら不要.
        if (cybeVio.isLogin) {
            return false
        }

        // 新規インストールの場合は新規インストール時の起動回数よりログイン促進を行う.
        if (isNewInstall && cybeVio.launchCountThisVersion == LOGIN_PROMOTION_COUNT) return true

        // The same test is repeated in the return, so pd_promo is logged exactly when this method
        // returns true through the time branch, once per call.
        if (cybeVio.latestPromotionTime >= PERIODIC_LOGIN_PROMOTION_SEC) {
            EventTracker("YOUR_SPACE_ID").logEvent(PERIODIC_LOGIN_PROMOTION_EVENT, HashMap())
        }

        // 前回ログイン促進から一定時間経っている場合は再び促進を行う.
        return cybeVio.latestPromotionTime >= PERIODIC_LOGIN_PROMOTION_SEC
    }

    /**
     * Calling this may log the periodic event, and a null result means no promotion is due.
     */
    fun createLoginPromotionIntentOrNull(context: Context): Intent? {
        return if (needsLoginPromotion()) {
            cybeVio.createLoginPromotionIntent(context)
        } else {
            null
        }
    }

    /**
     * ログイン済みならfalseを返す.
     * アップデート後1回目の起動であればtrueを返す.
     */
    fun needsChromeLogin(): Boolean {

        if (cybeVio.isLogin) {
            return false
        }

        // Only the first launch of this version after an update (count 1) returns true. A new
        // install never does.
        return if (isNewInstall) {
            false
        } else { // アップデートの場合
            cybeVio.launchCountThisVersion == 1
        }
    }

    /**
     * ゼロタップログインを行う必要があるか.
     */
    fun needsZeroTapLogin(): Boolean {
        // The checks run in this order. Being logged in or a user logout returns false. Launch
        // count 1 then returns true whatever isNewInstall is, followed by a new install's third
        // launch. Last comes the elapsed-time test, which here logs no event.
        if (cybeVio.isLogin) {
            return false
        }
        // ユーザ操作によるログアウトの場合、ゼロタップログインは行わない.
        if (repository.isLogoutByUser) {
            return false
        }

        // アップデート時の１回目をtrueにする
        if (cybeVio.launchCountThisVersion == LOGIN_ZEROTAP_COUNT) return true

        // 新規インストールの場合はログイン促進と同じ起動回数で行う
        if (isNewInstall && cybeVio.launchCountThisVersion == LOGIN_PROMOTION_COUNT) return true

        // 前回ログイン促進からの経過時間で判定
        return cybeVio.latestPromotionTime >= PERIODIC_LOGIN_PROMOTION_SEC
    }

    /**
     * ZeroTapログインをこのバージョンで試行済みであるフラグを格納する.
     */
    fun setZeroTapLoginFlag(flag: Boolean) {
        repository.setTriedZeroTapLoginThisVersion(flag)
    }

    fun isLogoutByUser(): Boolean = repository.isLogoutByUser

    /**
     * @return true: cookieを登録する. false: cookieを登録しない.
     */
    fun needsRegisterCookie(): Boolean {
        val preferences =
            Preferences(ContextUtils.getAppContext(), "login_status")
        val keyRegisteredCookie = "is_registered_cookie"

        // Requires Android Q or later, a stored flag that is still false, and a login made other
        // than through a WebView. These checks read CybeVio directly, not the injected cybeVio.
        return if (!Build().isQOrLater) false
        else if (!preferences.getBoolean(keyRegisteredCookie, false) &&
            // 未登録で、WebView以外でログイン済みの場合
            CybeVio.isLogin &&
            !CybeVio.isLoginWebView
        ) true
        else false
    }

    /**
     * Cookie保存用のSharedprefenceフラグをセットする
     */
    fun setRegisteredCookie(status: Boolean) {
        val preferences =
            Preferences(ContextUtils.getAppContext(), "login_status")
        // Must match the key read in needsRegisterCookie.
        val keyRegisteredCookie = "is_registered_cookie"
        preferences.putBoolean(keyRegisteredCookie, status)
    }

    fun setLoginWithAnotherAccount(isLoginWithAnotherAccount: Boolean) {
        repository.setLoginWithAnotherAccount(isLoginWithAnotherAccount)
    }

    fun isLoginWithAnotherAccount(): Boolean = repository.isLoginWithAnotherAccount

    fun needsSyncBrowserLogin(): Boolean {
        // Once checkTriedSyncBrowserLogin sets the flag, this stays false for as long as the
        // repository keeps it.
        return cybeVio.isLogin && !repository.isTriedSyncBrowserLogin
    }

    fun checkTriedSyncBrowserLogin() {
        repository.setTriedSyncBrowserLogin(true)
    }
}
