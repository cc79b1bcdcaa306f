/*
 * Request payload for deleting one comment: content id, comment id, type and OS, each defaulting
 * to empty.
 */
package jp.co.weltalin.android.news.libs.comment.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class CommentDeleteRequestData(
    val contentId: String = "",
    val commentId: String = "",
    val type: String = "",
    val os: String = ""
)
