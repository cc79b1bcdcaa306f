package jp.co.weltalin.android.news.v2.domain

import I2.u_2

/**
 * Loads a category's timeline one page at a time.
 */
interface ArticleListService {
    fun load(category: String, page: Int): u_2<TopTimeline>
    fun loadFixed(category: String, page: Int): u_2<TopTimeline>
}
