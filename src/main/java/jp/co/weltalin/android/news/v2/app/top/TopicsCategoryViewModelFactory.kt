/*
 * Supplies ViewModelProvider with a TopicsCategoryViewModel bound to one category, throwing for
 * any other requested class so the unchecked cast only runs after the check.
 */
package jp.co.weltalin.android.news.v2.app.top

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TopicsCategoryViewModelFactory(private val category: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(TopicsCategoryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown class name")
        }
        return TopicsCategoryViewModel(category) as T
    }
}
