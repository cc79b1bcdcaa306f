/*
 * Forwards to the shared default order table; unknown ids give -1.
 */
package jp.co.weltalin.android.news.config

class CategoryOrderDefaults {
    companion object {
        fun getOrder(id: String): Int = CategoryDefaults.CategoryOrderDefaults.getDefaultOrder(id)
    }
}
