/*
 * Reads and writes the my-page icon URL as a plain string.
 */
package jp.co.weltalin.android.news.v2.domain

interface MyPageIconRepository {

    fun loadIconUrl(): String

    fun saveIconUrl(iconUrl: String)
}
