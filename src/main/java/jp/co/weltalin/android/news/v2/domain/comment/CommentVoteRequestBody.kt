/*
 * Request body for a comment vote, where os defaults to "android" unless another value is given.
 */
package jp.co.weltalin.android.news.v2.domain.comment

data class CommentVoteRequestBody(
    val contentId: String,
    val commentId: String,
    val type: String,
    val os: String = "android"
)
