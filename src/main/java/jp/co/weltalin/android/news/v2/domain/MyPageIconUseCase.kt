/*
 * Implements MyPageIconStore by forwarding both calls unchanged to a MyPageIconRepository, which
 * defaults to PreferencesIconUrlRepository; passing another repository replaces the storage.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.PreferencesIconUrlRepository

class MyPageIconUseCase(private val myPageIconRepository: MyPageIconRepository = PreferencesIconUrlRepository()) : MyPageIconStore {
    override fun loadIconUrl(): String {
        return myPageIconRepository.loadIconUrl()
    }

    override fun saveIconUrl(iconUrl: String) {
        myPageIconRepository.saveIconUrl(iconUrl)
    }
}
