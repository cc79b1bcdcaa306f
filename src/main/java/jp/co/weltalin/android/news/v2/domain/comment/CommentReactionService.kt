/*
 * Declares applying or withdrawing a CommentReaction, each as a Completable.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Completable

interface CommentReactionService {
    fun undo( reaction: CommentReaction ): Completable
    fun vote( reaction: CommentReaction): Completable
}
