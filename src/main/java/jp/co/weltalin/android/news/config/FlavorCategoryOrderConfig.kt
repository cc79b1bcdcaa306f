package jp.co.weltalin.android.news.config

/**
 * The categories of this app flavor and their initial orders.
 */
object FlavorCategoryOrderConfig {
    @JvmField
    val ORDER: Map<String, Int> = CategoryDefaults.CategoryOrderDefaults.ORDER

    @JvmField
    val INITIAL_ORDERS: Map<String, Int> = ORDER

    @JvmField
    val ALL: List<String> = ORDER.keys.toList()

    @JvmField
    val CATEGORY_IDS: List<String> = ALL
}
