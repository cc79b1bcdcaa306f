package jp.co.weltalin.android.news.v2.domain.comment

import I2.a_2

interface CommentReactionRepository {
    /**
     * The service passes the lowercased CommentReaction.State name as reactionType.
     */
    fun undo( contentId: String, commentId: String, reactionType: String): a_2
    fun vote( contentId: String, commentId: String, reactionType: String): a_2
}
