/*
 * ViewModel factory that maps its PrefectureTab to a ListType and builds a PrefectureListViewModel
 * from both.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab

class PrefectureListViewModelFactory(private val tab: PrefectureTab) :
    ViewModelProvider.Factory {

    /**
     * Assigned only inside create, so reading it before create runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listType: PrefectureListViewModel.ListType

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        listType = when (tab) {
            PrefectureTab.FirstPrefectureTab -> PrefectureListViewModel.ListType.TimelinePrefecture1Type
            PrefectureTab.SecondPrefectureTab -> PrefectureListViewModel.ListType.TimelinePrefecture2Type
        }

        if (modelClass.isAssignableFrom(PrefectureListViewModel::class.java)) {
            return PrefectureListViewModel(tab, listType) as T
        }
        // Reached when the requested class is neither PrefectureListViewModel nor a supertype of
        // it; listType is already set by then.
        throw IllegalArgumentException("Unknown class name")
    }
}
