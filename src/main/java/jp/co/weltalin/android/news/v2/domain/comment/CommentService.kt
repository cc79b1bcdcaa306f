/*
 * Declares posting a comment or a reply, each delivered as a Flow of the resulting Comment.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.libs.comment.data.CommentPostData
import kotlinx.coroutines.flow.Flow

interface CommentService {
    fun post(requestData: CommentPostData): Flow<Comment>
    fun reply(requestData: CommentPostData): Flow<Comment>
}
