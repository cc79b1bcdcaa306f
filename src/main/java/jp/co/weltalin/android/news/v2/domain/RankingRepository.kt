package jp.co.weltalin.android.news.v2.domain

/**
 * Loads the ranking articles for one category.
 */
interface RankingRepository {
    fun load(category: String): I2.u_2<List<RankingArticle>>
}
