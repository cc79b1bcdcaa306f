/*
 * Declares a suspending load of disaster details by id with an optional prefecture.
 */
package jp.co.weltalin.android.news.v2.domain

interface DisasterDetailSource {
    suspend fun load(id: Int, prefecture: String?): List<DisasterDetail>
}
