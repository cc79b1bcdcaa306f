/*
 * Picks the logged-in or anonymous repository call and wraps its single result in a cold Flow that
 * runs on the IO dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.comment.PostCommentArticleRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PostCommentArticleServiceImpl(
    private val repository: PostCommentArticleRepository = PostCommentArticleRepositoryImpl()
) : PostCommentArticleService {

    override fun load(
        isLogin: Boolean,
        userId: String,
        page: Int
    ): Flow<Pair<Boolean, PostCommentArticles>> {
        // The branch is fixed when load is called, not when the flow is collected, and each
        // collection reruns the chosen call and emits once.
        return if (isLogin) {
            // flowOn moves the repository call off the collector's dispatcher.
            flow { emit(repository.loadLogined(userId, page)) }.flowOn(Dispatchers.IO)
        } else {
            flow { emit(repository.load(userId, page)) }.flowOn(Dispatchers.IO)
        }
    }
}
