/*
 * Declares Completable operations to add or withdraw a reaction type string on a comment within a
 * content.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Completable

interface CommentReactionRepository {
    fun undo( contentId: String, commentId: String, reactionType: String): Completable
    fun vote( contentId: String, commentId: String, reactionType: String): Completable
}
