package jp.co.weltalin.android.news.v2.domain

/**
 * All flags are mutable, so callers both read and record each state.
 */
interface LoginStatus {
    /**
     * 別アカウントでログインしたか
     */
    var isLoginWithAnotherAccount: Boolean
    /**
     * ブラウザとのログイン同期を試したか
     */
    var isTriedSyncBrowserLogin: Boolean
    /**
     * 今バージョンでZeroTapLoginを試したか
     */
    var isTriedZeroTapLoginThisVersion: Boolean
    /**
     * ログアウトを選択したか
     */
    var isLogoutByUser: Boolean
}
