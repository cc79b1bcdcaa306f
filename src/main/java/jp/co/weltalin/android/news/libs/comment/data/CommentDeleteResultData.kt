/*
 * Holds the id of a deleted comment, empty when unset.
 */
package jp.co.weltalin.android.news.libs.comment.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class CommentDeleteResultData(
    val commentId: String = ""
)
