/*
 * Clears the stored no-credentials launch count that CountIncrementer and CountReader share.
 */
package app.login.session

import jp.co.weltalin.cybevio.sso.LoginDataStore

internal class SessionClearer(private val storage: LoginDataStore) {

    /**
     * セッション情報をクリアします。
     */
    fun clearSession() {
        storage.clearNumOfLaunchedAppWithNoCredentials()
    }
}
