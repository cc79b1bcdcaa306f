/*
 * Reads the stored launch count that CountIncrementer updates, returning 0 when nothing is stored.
 */
package app.login.session

import jp.co.weltalin.cybevio.sso.LoginDataStore

internal class CountReader(private val storage: LoginDataStore) {

    /**
     * 起動回数を返します。
     * @return 起動回数
     */
    fun getCount(): Int {
        return storage.getNumOfLaunchedAppWithNoCredentials() ?: 0
    }
}
