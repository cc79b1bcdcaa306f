/*
 * Adapts a RelatedArticleListLoader, RelatedArticleInteractor by default, to
 * RelatedListRepository.
 */
package jp.co.weltalin.android.news.v2.domain

class RelatedListRepositoryImpl(
    private val articleService: RelatedArticleListLoader = RelatedArticleInteractor()
) : RelatedListRepository {
    override fun load(
        serviceCode: String,
        contentId: String
    ): io.reactivex.Single<List<RelatedListItem>> {
        // singleOrError makes the result fail if the converted stream emits no item or more than
        // one.
        return articleService.load(serviceCode, contentId).toObservable().singleOrError()
    }
}
