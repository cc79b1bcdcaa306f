/*
 * Pairs a disliked article's content id with its access time.
 */
package jp.co.weltalin.android.news.v2.domain

data class DislikeArticle(
    val contentId: String,
    val accessTime: Long
)
