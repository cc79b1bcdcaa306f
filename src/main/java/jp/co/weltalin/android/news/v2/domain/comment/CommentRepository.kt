/*
 * Declares suspending calls that post a new comment or a reply and return the resulting Comment.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.libs.comment.data.CommentPostData

interface CommentRepository {
    suspend fun post(requestData: CommentPostData): Comment
    suspend fun reply(requestData: CommentPostData): Comment
}
