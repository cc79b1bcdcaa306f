/*
 * Contract for a source that supplies a TopUtility synchronously.
 */
package jp.co.weltalin.android.news.v2.domain

interface UtilityProvider {
    fun loadUtility(): TopUtility
}
