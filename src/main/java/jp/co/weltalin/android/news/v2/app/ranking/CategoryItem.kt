/*
 * Models the rows of a category list: one header row, then selectable category rows.
 */
package jp.co.weltalin.android.news.v2.app.ranking

sealed class CategoryItem {
    object CategoryHeader : CategoryItem()

    data class Category(
        val id: String = "",
        val nameResource: Int = 0,
        val isSelected: Boolean = false
    ) : CategoryItem()
}
