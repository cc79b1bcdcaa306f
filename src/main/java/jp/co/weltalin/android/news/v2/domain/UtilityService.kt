package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.UtilityRepositoryImpl2

/**
 * Thin pass-through. The default provider can be swapped through the constructor, for example in
 * tests.
 */
class UtilityService(val repository: UtilityProvider = UtilityRepositoryImpl2()) {
    fun loadUtility(): TopUtility {
        return repository.loadUtility()
    }
}
