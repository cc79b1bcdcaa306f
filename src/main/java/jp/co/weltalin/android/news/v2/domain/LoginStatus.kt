package jp.co.weltalin.android.news.v2.domain

/**
 * Each flag has a setter, so callers both read and record each state.
 */
interface LoginStatus {
    /**
     * 別アカウントでログインしたか
     */
    val isLoginWithAnotherAccount: Boolean
    fun setLoginWithAnotherAccount(value: Boolean)
    /**
     * ブラウザとのログイン同期を試したか
     */
    val isTriedSyncBrowserLogin: Boolean
    fun setTriedSyncBrowserLogin(value: Boolean)
    /**
     * 今バージョンでZeroTapLoginを試したか
     */
    val isTriedZeroTapLoginThisVersion: Boolean
    fun setTriedZeroTapLoginThisVersion(value: Boolean)
    /**
     * ログアウトを選択したか
     */
    val isLogoutByUser: Boolean
    fun setLogoutByUser(value: Boolean)
}
