/*
 * Loads short comment data by passing the content id straight to a repository. The repository
 * defaults to CommentShortRepositoryImpl when none is injected.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.repository.comment.CommentShortRepositoryImpl

class CommentShortLoaderImpl(
    private val repository: CommentShortRepository = CommentShortRepositoryImpl()
) : CommentShortLoader {
    override fun load(contentId: String): Single<CommentShortData> {
        return repository.load(contentId)
    }
}
