/*
 * Holds one search keyword with its URL and ultIndex.
 */
package jp.co.weltalin.android.news.app.adapter.detail

data class SearchWordItem(
    val keyword: String,
    val url: String,
    val ultIndex: Int
)
