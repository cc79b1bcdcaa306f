/*
 * Loads a page of comments for a content id through a comment repository and, when asked, pairs
 * that page with the article detail fetched through the deep-link repository. Both collaborators
 * are constructor parameters with concrete defaults, so either can be swapped for another
 * implementation.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single

import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData
import jp.co.weltalin.android.news.v2.domain.ArticleDetail
import jp.co.weltalin.android.news.v2.domain.emptyArticleDetail
import jp.co.weltalin.android.news.v2.domain.ArticleDetailRepository
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.repository.DeepLinkRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.comment.CommentListRepositoryImpl

class CommentListServiceImpl(
        private val repository: CommentListService = CommentListRepositoryImpl(),
        private val deepLinkRepository: ArticleDetailRepository = DeepLinkRepositoryImpl()
) : CommentListLoader {

    /**
     * Delegates without any transformation, so repository errors reach the subscriber unchanged.
     */
    override fun load(contentId: String, number: Int, start: Int, sort: CommentSort): Single<CommentListResponseData> {
        return repository.load(contentId, number, start, sort)
    }

    override fun loadWithArticle(contentId: String, number: Int, start: Int, sort: CommentSort): Single<Pair<CommentListResponseData, ArticleDetail>> {

        // The article request starts only after the comments arrive, and it uses the content id
        // from the response's topics. If the article load fails, emptyArticleDetail is paired with
        // the comments instead, but a comment failure still fails the whole Single.
        return repository.load(contentId, number, start, sort).flatMap { commentListResponseData ->

            // the repository's first parameter is left at its default
            deepLinkRepository.load(
                    id = commentListResponseData.topics?.contentId ?: "",
                    source = "comment",
                    isDomestic = null,
                    fontSize = FontSize.MEDIUM.id
            ).map { articleDetail ->
                Pair(commentListResponseData, articleDetail)
            }.onErrorReturnItem(Pair(commentListResponseData, emptyArticleDetail))
        }
    }
}
