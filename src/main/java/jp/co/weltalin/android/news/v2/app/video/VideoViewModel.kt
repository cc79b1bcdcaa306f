/*
 * Runs a paged video news list: the first load zips one article page with live embeds and spot
 * items, and later loads append more article pages. Every result passes through VideoListState,
 * and the list it builds is published on items. Subscriptions are kept in clearedOnStop, which is
 * cleared when the observed lifecycle stops.
 */
package jp.co.weltalin.android.news.v2.app.video

import analytics.EventData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.v2.domain.EmbeddedHtml
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.VideoChannel
import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle
import jp.co.weltalin.android.news.v2.domain.VideoNewsListUseCase
import jp.co.weltalin.android.news.v2.domain.VideoService
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import io.reactivex.Observable

class VideoViewModel(
    private val videoNewsService: VideoNewsListUseCase = VideoNewsListUseCase(),
    private val liveService: VideoService = VideoService(),
    private val spotService: SpotListLoader = SpotListLoader(),
    private val logger: VideoListPresenter = VideoListPresenter(),
    private val clearedOnStop: CompositeDisposable = CompositeDisposable()
) : ViewModel(), LifecycleObserver {

    /**
     * Guards against overlapping requests; doOnEach resets it on the first event of each stream,
     * whether that event is an item or an error.
     */
    private var loading = false
    private var endReached = false
    /**
     * Next page to fetch; it advances only on success, so a failed page is fetched again by the
     * next load.
     */
    private var page = 1
    private val listState = VideoListState()

    private val _items = MutableLiveData<List<Any>>()
    val items: LiveData<List<Any>> get() = _items

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        logger.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        clearedOnStop.clear()
        // Cleared streams never emit, so doOnEach cannot reset this flag; without this line later
        // loads would stay blocked.
        loading = false
    }

    fun loadInitial(channel: VideoChannel = VideoChannel.UNKNOWN) {
        if (loading) return
        // Once the state builds any items, further pages come only through loadMore.
        if (listState.buildItems().isNotEmpty()) return

        loading = true
        val articleStream = loadArticleStream()
        val liveStream = loadLiveStream(channel)
        val spotStream = loadSpotStream()
        // zip emits once, after all three sources have emitted; an article failure fails the whole
        // initial load.
        val stream = Observables.zip(articleStream, liveStream, spotStream)
            .observableIoToMain()
            .doOnEach { loading = false }
        val disposable = stream
            .subscribe(
                { triple ->
                    val l = triple.first
                    val live = triple.second
                    val spot = triple.third
                    val newItems = listState.toItems(l)
                    listState.addArticles(newItems)
                    listState.setLive(live)
                    listState.setSpot(spot)
                    _items.value = listState.buildItems()
                    // The logger gets only this batch of articles plus the live and spot entries.
                    logger.addItems(newItems + live + spot)
                },
                { e ->
                    _items.value = listState.setError(Error.fromListRelatedApiError(throwable = e))
                }
            )
        disposable.addTo(clearedOnStop)
    }

    private fun loadArticleStream(): Observable<List<VideoNewsArticle>> {
        // page is read here, when the stream is built; after page 1 succeeds it becomes 2, and
        // more = false sets endReached.
        return videoNewsService.load(page)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { (more, _) ->
                page += 1
                endReached = !more
                listState.setLoading(more)
            }
            .map { (_, l) -> l }
            .toObservable()
    }

    // Falls back to an empty list so the combined initial load still emits once
    private fun loadLiveStream(channel: VideoChannel): Observable<List<EmbeddedHtml>> = liveService.load(channel)
        .map { listOf(it) }
        .onErrorReturnItem(listOf())
        .toObservable()
        .switchIfEmpty(Observable.just(emptyList()))
        .take(1)

    /**
     * Observable.just takes an already computed value, so spotService.load runs when this stream
     * is built.
     */
    private fun loadSpotStream(): Observable<List<SpotItem>> = Observable.just(spotService.load("videonews"))

    fun logEvent(data: EventData) {
        logger.sendEvent(data)
    }

    fun onRetry() {
        reset()
    }

    fun reset() {
        // Cleared first so the guard in loadInitial does not skip the reload while a request is
        // still running.
        loading = false
        page = 1
        endReached = false
        _items.value = listState.reset()
        loadInitial()
    }

    fun refresh() {
        _items.value = listState.clearError()
        // After a failed first load the list is empty and the whole initial load reruns; otherwise
        // loadMore fetches page, which still points at any page that failed.
        if (listState.buildItems().isEmpty()) {
            loadInitial()
        } else {
            loadMore()
        }
    }

    fun loadMore() {
        if (loading) return
        // loadMore needs a completed initial load, no error shown and pages remaining; refresh
        // clears the error first.
        if (listState.buildItems().isEmpty()) return
        if (listState.hasError()) return
        if (endReached) return

        loading = true
        val stream = loadArticleStream()
            .observableIoToMain()
            .doOnEach { loading = false }
        val disposable = stream
            .subscribe(
                { l ->
                    val newItems = listState.toItems(l)
                    // Live and spot entries are set only in loadInitial, so only articles are
                    // appended here.
                    _items.value = listState.addArticles(newItems)
                    logger.addItems(newItems)
                },
                {
                    _items.value = listState.setError(Error.fromListRelatedApiError(throwable = it))
                }
            )
        disposable.addTo(clearedOnStop)
    }
}
