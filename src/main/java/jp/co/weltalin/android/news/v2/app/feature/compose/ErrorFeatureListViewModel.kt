/*
 * Supplies a feature list view model whose state always reports an error, as a fixed view state
 * for rendering the error screen.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel.ViewState
import jp.co.weltalin.android.news.v2.domain.Error

internal class ErrorFeatureListViewModel : FeatureListViewModel {

    /**
     * As a getter, each read builds a new MutableLiveData that already holds
     * ViewState.Error(Error.DEFAULT).
     */
    override val state: LiveData<FeatureListViewModel.ViewState> get() = MutableLiveData(ViewState.Error(Error.DEFAULT))
}
