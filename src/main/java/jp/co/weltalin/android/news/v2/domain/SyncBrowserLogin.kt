package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.LoginStatusRepositoryImpl

/**
 * Records that the login sync with the browser was tried.
 */
class SyncBrowserLogin(
    private val repository: LoginStatus = LoginStatusRepositoryImpl()
) {
    fun checkTriedSyncBrowserLogin() {
        repository.setTriedSyncBrowserLogin(true)
    }
}
