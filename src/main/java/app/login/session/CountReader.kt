package app.login.session

import jp.co.weltalin.cybevio.sso.a_2

internal class CountReader(private val storage: a_2) {

    /**
     * 起動回数を返します。
     * @return 起動回数
     */
    fun getCount(): Int {
        // An absent count reads as 0, never null.
        return storage.h() ?: 0
    }
}
