/*
 * Contract for persisting the widget's chosen category and a last-executed timestamp, which can be
 * reset.
 */
package jp.co.weltalin.android.news.v2.domain.widget

interface WidgetCategoryStore {
    fun saveCategory(categoryId: String)
    fun loadCategoryId(): String
    fun loadCategoryName(): String
    fun saveExecutedTime()
    fun loadExecutedTime(): Long
    fun resetExecutedTime()
}
