/*
 * Summarizes reading counts per category and derives, once at construction, whether any reading
 * exists, a most-read category and the least-read categories; companion lists give the category
 * ids for normal and ranking reports.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.Random

data class ReadingReport(
    val totalCount: Int = 0,
    val categoryList: List<Category> = listOf(),
    val countOfUnReadCategories: Int = UNREAD_CATEGORIES_TO_DISPLAY
) {
    val hasReport = totalCount > 0
    private val maxCount = categoryList.map { it.count }.maxOrNull() ?: 0
    /**
     * Picks randomly among ties: counts 5, 5, 2 give either 5. An empty list gives a default
     * Category.
     */
    val mostReadCategory = categoryList.filter { it.count == maxCount }.let {
        if (it.isNotEmpty()) it.random() else Category()
    }
    /**
     * Lowest counts first, at most three by default; a shorter list is returned whole.
     */
    val unReadCategoryList = categoryList.sortedBy { it.count }.take(countOfUnReadCategories)

    /**
     * java.util.Random でリストから要素を1つ選ぶ
     */
    private fun <T> List<T>.random(): T = get(Random().nextInt(size))

    companion object {
        private const val UNREAD_CATEGORIES_TO_DISPLAY = 3

        val reportCategoryList: List<String> = listOf(
            "domestic",
            "local",
            "world",
            "economy",
            "computer",
            "science",
            "sports",
            "entertainment"
        )
        // Same ids as reportCategoryList except science.
        val reportRankingCategoryList: List<String> = listOf(
            "domestic",
            "local",
            "world",
            "economy",
            "computer",
            "sports",
            "entertainment"
        )
    }

    data class Category(
        val id: String = "",
        val label: String = "",
        val count: Int = 0
    )
}
