/*
 * Wraps the suspending repository calls in cold flows whose work runs on the IO dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import jp.co.weltalin.android.news.libs.comment.data.CommentPostData
import jp.co.weltalin.android.news.v2.repository.comment.CommentRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CommentServiceImpl(val repository: CommentRepository = CommentRepositoryImpl()) : CommentService {
    /**
     * The flow is cold. Each collection calls the repository again, on Dispatchers.IO, and emits
     * exactly once.
     */
    override fun post(requestData: CommentPostData): Flow<Comment> {
        return flow{ emit(repository.post(requestData)) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Same shape as post: each collection repeats the reply request on Dispatchers.IO, and a
     * repository exception reaches the collector.
     */
    override fun reply(requestData: CommentPostData): Flow<Comment> {
        return flow{ emit(repository.reply(requestData)) }
            .flowOn(Dispatchers.IO)
    }
}
