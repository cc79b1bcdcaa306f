/*
 * Holds the list screen state for one category. Topics read from local storage feed LiveData for
 * loading, topics and errors. The timeline is fetched through a source and pushed into a replaying
 * subject, and its failures go to a separate error stream. refresh and loadCachedTopics run the
 * same staleness check before publishing cached topics, and loadTimeline skips the fetch once a
 * timeline is held unless forced. As a lifecycle observer, it cancels pending timeline
 * subscriptions on stop and releases native ad data from the last timeline on destroy.
 */
package jp.co.weltalin.android.news.v2.app.top

import tracking.AnalyticsInitializer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import analytics.EventData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.news.v2.app.customlogger.module.ListLogger
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.ListItem
import jp.co.weltalin.android.news.v2.domain.SpotService
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.ext.observableIoToMain

class TopicsCategoryViewModel(
    private val category: String,
    private val spotService: SpotService = SpotService(),
    private val topicsListService: TopicsListService = TopicsListService(),
    private val timelineSource: TimelineSource = TimelineSource(category),
    private val sensor: ListLogger = ListLogger(ListLogger.getShortCategory(category))
) : ViewModel(), LifecycleObserver {
    /**
     * Gathers timeline subscriptions so the stop handler can cancel them together while the
     * container stays usable for later loads.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingState

    private val topicsState = MutableLiveData<List<Topics>>()
    val topicsLiveData: LiveData<List<Topics>> get() = topicsState

    private val errorState = MutableLiveData<Pair<Error, Boolean>>()
    val errorLiveData: LiveData<Pair<Error, Boolean>> get() = errorState

    /**
     * BehaviorSubject replays the latest timeline to late subscribers, and the value it holds also
     * acts as the already-loaded marker for loadTimeline and showLoading.
     */
    private val timelineSubject: BehaviorSubject<Pair<Timeline.Miffy, List<Timeline>>> = BehaviorSubject.create()
    val timelineObservable: Observable<Pair<Timeline.Miffy, List<Timeline>>> = timelineSubject.hide()

    private val errorSubject: PublishSubject<Error> = PublishSubject.create()
    val errorObservable: Observable<Error> = errorSubject.hide()

    /**
     * True when a timeline is held or the error stream has a listener; refresh then leaves the
     * loading flag untouched.
     */
    private val hasCachedContent: Boolean
        get() = timelineSubject.hasValue() || errorSubject.hasObservers()

    private var isInitialLoad: Boolean = true

    fun refresh() {
        val cached = topicsListService.loadListFromLocal(category)
        // A stale or empty cache takes the error path: loading turns on only if no spots are
        // cached, and the error pair's flag is true only in that same case.
        if (topicsListService.needsUpdate() || cached.isEmpty()) {
            if (!hasCachedContent) {
                loadingState.value = getCachedSpots().isEmpty()
            }
            // networkError may return null, in which case no error is posted but the method still
            // returns without publishing topics.
            Error.networkError()?.let {
                errorState.value = Pair(it, getCachedSpots().isEmpty())
            }
            return
        }
        sensor.start()
        // Only the first successful refresh logs and publishes the cached list, and later calls
        // only call sensor.start().
        if (isInitialLoad) {
            isInitialLoad = false
            logTimelineList(cached)
            loadingState.value = false
            topicsState.value = cached
        }
    }

    fun logItem(item: Any) {
        sensor.logClick(item)
    }

    fun logData(data: EventData) {
        sensor.onPageData(data)
    }

    fun logTimelineList(items: List<Any>, miffy: Timeline.Miffy? = null) {
        sensor.logItems(items, miffy)
    }

    fun logItemIndex(index: Int) {
        sensor.logScroll(index)
    }

    fun loadCachedTopics() {
        if (topicsListService.needsUpdate()) return
        val cached = topicsListService.loadListFromLocal(category)
        if (cached.isNotEmpty()) {
            loadingState.value = false
            topicsState.value = cached
        }
    }

    fun showLoading() {
        // A timeline already held is shown at once and no load follows to clear the flag.
        loadingState.value = !timelineSubject.hasValue()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        disposables.clear()
    }

    fun resetTimeline() {
        timelineSource.clearCache()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Falls back to an empty list when no timeline was ever loaded.
        AnalyticsInitializer.release(
            TimelineAd.yjNativeAdDataList(timelineSubject.value?.second ?: emptyList())
        )
    }

    /**
     * スポット記事一覧をロード。
     */
    fun getCachedSpots(): List<ListItem> = spotService.load(category)

    fun loadTimeline(forceUpdate: Boolean = false) {
        // Without forceUpdate, a held timeline ends the call so repeated calls don't refetch,
        // while forceUpdate=true always fetches again.
        if (!forceUpdate && timelineSubject.value != null) return
        val resetLoading = resetLoading()
        // doFinally clears the loading flag after success, error or disposal; results go to
        // timelineSubject, and failures are wrapped and sent on errorSubject rather than
        // errorState.
        timelineSource.load()
            .observableIoToMain()
            .doFinally(resetLoading)
            .subscribe({ timelineSubject.onNext(it) }, {
                errorSubject.onNext(Error.fromListRelatedApiError(throwable = it))
            })
            .addTo(disposables)
    }

    private fun resetLoading() = Action { loadingState.value = false }
}
