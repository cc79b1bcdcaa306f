/*
 * Immutable pair of a search keyword and its URL string.
 */
package jp.co.weltalin.android.news.v2.domain

data class SearchWord(val keyword: String, val url: String)
