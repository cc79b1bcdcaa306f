package jp.co.weltalin.android.news.v2.domain.comment

import I2.a_2

interface CommentReactionService {
    /**
     * Expects the id of a reaction that was voted earlier.
     */
    fun undo( reaction: CommentReaction ): a_2
    fun vote( reaction: CommentReaction): a_2
}
