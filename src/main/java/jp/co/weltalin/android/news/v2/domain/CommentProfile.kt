/*
 * Holds a commenter's profile fields; postedCommentCount is the posted count as a string, computed
 * once at construction and not updated later.
 */
package jp.co.weltalin.android.news.v2.domain

data class CommentProfile(
    val userId: String,
    val iconUrl: String,
    val name: String,
    val description: String,
    val postedCount: Int,
    val isCommentator: Boolean,
    val hasAlert: Boolean
) {
    val postedCommentCount: String = postedCount.toString()
}
