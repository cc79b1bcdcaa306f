package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.LoginStatusRepositoryImpl

/**
 * Records whether the zero-tap login was tried in this app version.
 */
class ZeroTapLoginRepository(
    private val repository: LoginStatus = LoginStatusRepositoryImpl()
) {
    fun setZeroTapLoginFlag(flag: Boolean) {
        repository.setTriedZeroTapLoginThisVersion(flag)
    }
}
