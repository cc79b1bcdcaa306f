/*
 * Pairs a ranking category ID with an integer name resource value.
 */
package jp.co.weltalin.android.news.v2.domain

data class RankingCategory(
    val id: String,
    val nameResource: Int
)
