/*
 * Sends a comment vote with a state string and a request body, and completes without a value.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Completable

interface CommentVoteRepository {
    fun vote(state: String, request: CommentVoteRequestBody): Completable
}
