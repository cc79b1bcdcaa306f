package app.login.session

import jp.co.weltalin.cybevio.sso.a_2

internal class SessionClearer(private val storage: a_2) {

    /**
     * セッション情報をクリアします。
     */
    fun clearSession() {
        // Delegates entirely to storage; what is cleared is decided there.
        storage.d()
    }
}
