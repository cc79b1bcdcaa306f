/*
 * Loads a SportsUtility from the repository, by default UtilityRepositoryImpl, and returns null
 * when isError reports a null link or stale data.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.UtilityRepositoryImpl

class UtilityUseCase(private val repository: UtilityRepository = UtilityRepositoryImpl()) {
    fun loadUtility(): SportsUtility? {
        val sportUtility = repository.loadUtility()
        return if (sportUtility.isError()) {
            null
        } else {
            sportUtility
        }
    }
}
