/*
 * Implements CommentProfileService over a CommentProfileRepository. It calls loadLogined when
 * logged in and load otherwise, passing the Type's string value.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.repository.comment.CommentProfileRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.rxSingle

class CommentProfileServiceImpl(
    internal val repository: CommentProfileRepository =
        CommentProfileRepositoryImpl(),
) : CommentProfileService {

    override fun load(
        isLogin: Boolean,
        type: CommentProfileService.Type,
    ): Flow<CommentProfile> =
        if (isLogin) {
            // The repository call runs lazily on collection, and flowOn moves it to the IO
            // dispatcher. The flow emits one profile or fails with the repository's exception.
            flow {
                emit(repository.loadLogined(type.value))
            }.flowOn(Dispatchers.IO)
        } else {
            flow {
                emit(repository.load(type.value))
            }.flowOn(Dispatchers.IO)
        }

    override fun loadRx(
        isLogin: Boolean,
        type: CommentProfileService.Type,
    ): Single<CommentProfile> =
        rxSingle {
            if (isLogin) {
                repository.loadLogined(type.value)
            } else {
                repository.load(type.value)
            }
        }
}
