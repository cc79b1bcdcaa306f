/*
 * Contract for reading whether the domestic setting is domestic and done, and for saving it.
 */
package jp.co.weltalin.android.news.v2.domain

interface DomesticStateRepository {
    fun isDomestic(): Boolean
    fun isDone(): Boolean
    fun save(isDomestic: Boolean)
}
