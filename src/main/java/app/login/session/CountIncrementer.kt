package app.login.session

import jp.co.weltalin.cybevio.sso.a_2

internal class CountIncrementer(private val storage: a_2) {

    /**
     * 起動回数をインクリメントします。
     */
    fun increment() {
        // An absent count starts at 0, so the first call stores 1.
        val current = storage.h() ?: 0
        storage.l(current + 1)
    }
}
