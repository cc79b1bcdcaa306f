package jp.co.weltalin.android.news.config

/**
 * Categories the widget can show, in their default order.
 */
object WidgetCategoryConfig {
    @JvmField
    val CATEGORY_IDS: List<String> = FlavorCategoryOrderConfig.ALL

    @JvmStatic
    fun getDefaultOrder(id: String): Int = CategoryDefaults.CategoryOrderDefaults.getDefaultOrder(id)
}
