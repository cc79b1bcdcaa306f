/*
 * Loads ranking lists for a category from a repository, optionally cut down to a maximum length.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.RankingArticleRepositoryImpl

class RankingArticleServiceImpl(
        private val repository: RankingRepository = RankingArticleRepositoryImpl()
) : RankingArticleService {

    override fun load(category: String) = repository.load(category)

    /**
     * Each emitted list keeps its first size entries. For example, 30 items with size 10 give the
     * first 10.
     */
    override fun load(category: String, size: Int) =
            load(category).map { list ->
                if (list.size > size) {
                    list.take(size)
                } else {
                    list
                }
            }
}
