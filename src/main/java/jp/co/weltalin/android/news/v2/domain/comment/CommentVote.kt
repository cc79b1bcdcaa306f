/*
 * Holds one thumbs-up or thumbs-down vote on a content id, with undo, author and ownership flags;
 * id, state, contentId and isUndo have no defaults.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.v2.domain.CommentatorType

data class CommentVote(
    val id: String,
    val state: State,
    val contentId: String,
    val isAuthor: Boolean = false,
    val isUndo: Boolean,
    val isMine: Boolean = false,
    val commentatorType: CommentatorType = CommentatorType.UNKNOWN,
) {
    enum class State(val value: String) {
        UP("thumbsup"),
        DOWN("thumbsdown"),
    }

    enum class Type(val value: String) {
        USER("user"),
        COMMENTATOR("commentator")
    }
}
