/*
 * Synchronous load of a SportsUtility, whose result UtilityUseCase then filters.
 */
package jp.co.weltalin.android.news.v2.domain

interface UtilityRepository {
    fun loadUtility(): SportsUtility
}
