/*
 * Holds the ranking categories as list rows and, on each selection, returns them behind a header
 * row with only the matching id marked selected.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.v2.domain.RankingCategory

class CategoryList(source: List<RankingCategory>) {
    private var categories: List<CategoryItem.Category> =
            source.map { CategoryItem.Category(id = it.id, nameResource = it.nameResource) }

    private fun withAllHeader(): List<CategoryItem> = listOf(CategoryItem.CategoryHeader) + categories

    fun selectCategory(id: String): List<CategoryItem> {
        // Every row is rebuilt, so earlier selections are cleared; an unknown id leaves all rows
        // unselected.
        categories = this.categories.map { it.copy(isSelected = it.id == id) }
        return withAllHeader()
    }
}
