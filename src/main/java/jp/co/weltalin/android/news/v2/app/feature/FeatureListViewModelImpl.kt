/*
 * Drives the feature list screen by loading articles, turning them into rows with
 * FeatureListBuilder and publishing Loading, Content or Error through state. The request is
 * cached, so each resume re-subscribes and replays the same response, while refresh starts a new
 * load. Subscriptions live in disposables, which are cleared on pause and before a refresh.
 */
package jp.co.weltalin.android.news.v2.app.feature

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.v2.domain.FeatureArticleLoader
import jp.co.weltalin.android.news.v2.ext.singleIoToMain

class FeatureListViewModelImpl(
    private val service: FeatureArticleLoader = FeatureArticleLoader(),
    private val logger: PageViewLogger = PageViewLogger()
) : ViewModel(), LifecycleObserver, FeatureListViewModel {
    private val disposables = CompositeDisposable()
    private val listBuilder = FeatureListBuilder()
    /**
     * cache() makes later subscriptions share one load and replay its result or error; the load
     * starts at the first subscription.
     */
    private var articleRequest: Single<FeatureArticleLoader.Response>? = service.load().singleIoToMain().cache()

    private val _state = MutableLiveData<FeatureListViewModel.ViewState>()
    override val state: LiveData<FeatureListViewModel.ViewState> get() = _state

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        loadFeatures()
    }

    fun refresh() {
        disposables.clear()
        articleRequest = service.load().singleIoToMain().cache()
        // Passing false keeps the current rows on screen instead of showing Loading during a
        // refresh.
        loadFeatures(false)
    }

    private fun loadFeatures(showLoadingScreen: Boolean = true) {
        if (showLoadingScreen) {
            _state.value = FeatureListViewModel.ViewState.Loading
        }

        articleRequest?.subscribe({ response ->
            val items = listBuilder.buildItems(response.totalCount, response.list)
            _state.value = FeatureListViewModel.ViewState.Content(items)

            logger.sendScreenView()
        }, { e ->
            val error = jp.co.weltalin.android.news.v2.domain.Error.fromListRelatedApiError(throwable = e)
            _state.value = FeatureListViewModel.ViewState.Error(error)
        })?.addTo(disposables)
    }
}
