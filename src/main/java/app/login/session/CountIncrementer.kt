/*
 * Adds one to the stored count of launches without credentials; a missing value counts as 0, so
 * the first call stores 1.
 */
package app.login.session

import jp.co.weltalin.cybevio.sso.LoginDataStore

internal class CountIncrementer(private val storage: LoginDataStore) {

    /**
     * 起動回数をインクリメントします。
     */
    fun increment() {
        val current = storage.getNumOfLaunchedAppWithNoCredentials() ?: 0
        storage.setNumOfLaunchedAppWithNoCredentials(current + 1)
    }
}
