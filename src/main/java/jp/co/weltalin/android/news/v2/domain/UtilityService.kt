/*
 * Forwards loadUtility to a UtilityProvider, which defaults to UtilityProviderImpl when none is
 * passed.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.UtilityProviderImpl

class UtilityService(val repository: UtilityProvider = UtilityProviderImpl()) {
    fun loadUtility(): TopUtility {
        return repository.loadUtility()
    }
}
