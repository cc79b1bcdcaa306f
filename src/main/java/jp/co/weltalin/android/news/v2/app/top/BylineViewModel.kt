/*
 * Drives a paged byline timeline. loadInitial collects a flow of editorial and latest items, shows
 * one wide item plus the first 20 latest items with spot entries, and keeps the whole latest list.
 * loadNextPage then appends further slices of 20 from that kept list. Display lists are built by
 * TopListState and published through timeline as TimelineData, while state reports Ready, Loading
 * or Error. Ads load separately through Rx into positions that loadInitial records, so
 * insertAdIfNeeded does nothing until the flow has emitted.
 */
package jp.co.weltalin.android.news.v2.app.top

import analytics.EventData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.config.AdUnitIds
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.VideoAdLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.top.BylineTimelineServiceImpl
import jp.co.weltalin.android.news.v2.domain.top.TimelineContentFlowLoader
import kotlin.math.min
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.top.list.BylineLogger
import tracking.AnalyticsInitializer

class BylineViewModel(
    private val service: TimelineContentFlowLoader = BylineTimelineServiceImpl(),
    private val spotService: SpotListLoader = SpotListLoader(),
    private val adService: VideoAdLoader = YdnAdService(AdUnitIds.bylineAF.adUnitId),
    private val sensor: BylineLogger = BylineLogger(),
    private val bylineList: TopListState = TopListState()
) : ViewModel(), LifecycleObserver {

    companion object

    /**
     * Holds the full latest list from the last flow emission; it stays empty until then, and
     * hasMoreItems treats that as more to load.
     */
    private var allItems: List<BylineListItem> = listOf()
    private val disposables = CompositeDisposable()

    var adPositionList: List<Int> = listOf()

    /**
     * Number of latest items already shown; loadInitial sets it to 20 and each page adds 20, so it
     * can exceed allItems.size.
     */
    private var loadedCount: Int = 0
    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    fun loadNextPage() {
        // Stops overlapping page loads and loading past the end of allItems.
        if (UiState.isLoading(state.value) || !hasMoreItems()) {
            return
        }
        mutableState.value = UiState.Loading(false)
        // Before the first emission the guard passes because the list is empty, but this branch is
        // skipped and state goes from Loading straight back to Ready.
        if (allItems.size > loadedCount) {
            // articles are shown in pages of 20
            allItems.subList(loadedCount, min(loadedCount + 20, allItems.size))
                .also {
                    sensor.logList(it)
                    // Adds a full 20 even for a short last slice: with 45 items the pages are
                    // 20..40 and then 40..45, loadedCount becomes 60, and hasMoreItems turns
                    // false.
                    loadedCount += 20
                    // hasMoreItems is read after the increment, so it reports whether another page
                    // is left.
                    mutableTimeline.value = TimelineData(bylineList.appendArticles(it, hasMoreItems()), isFirst = false, isSendLog = true)
                }
        }

        mutableState.value = UiState.Ready
    }

    fun hasMoreItems(): Boolean {
        // An empty list counts as more to load. With 30 items, loadedCount 20 gives true and
        // loadedCount 40 gives false.
        return allItems.isEmpty() || allItems.size > loadedCount
    }

    /**
     * isFirst is true only for the full lists built in loadInitial. isSendLog is set only where
     * articles were added.
     */
    data class TimelineData(
        val items: List<Any>,
        val isFirst: Boolean,
        val isSendLog: Boolean = false
    )

    private val mutableTimeline = MutableLiveData<TimelineData>()
    val timeline: LiveData<TimelineData> = mutableTimeline

    fun loadInitial() {
        // Spots are loaded before the flow starts, so both the error path and the success path can
        // use them.
        val spots = spotService.load("byline")
        sensor.logList(spots)

        mutableState.value = UiState.Loading(true)

        service.load()
            .catch { throwable ->
                bylineList.updateSpots(spots)
                // isFull is true when there are no spots, so the error takes the whole screen.
                mutableState.value = UiState.Error(spots.isEmpty())
                mutableTimeline.value = TimelineData(
                    items = bylineList.showError(Error.fromThrowable(throwable)),
                    isFirst = true
                )
            }
            .map { value ->
                val editorial = value.editorial.firstOrNull()?.let { listOf(BylineListItem.create(byline = it, index = 0, isWide = true)) }
                val list = value.latest.mapIndexed { index, listItem ->
                    BylineListItem.create(
                        byline = listItem,
                        index = index,
                        isWide = false
                    )
                }
                // Records ad positions while mapping, before onEach runs; insertAdIfNeeded reads
                // them.
                adPositionList = value.adPositionList
                editorial to list
            }
            .onEach {
                it.first?.let(sensor::logList)
                // Logs only the first 20 latest items; later slices are logged by loadNextPage.
                sensor.logList(it.second.subList(0, min(20, it.second.size)))
                // hasNext is true above 20 items, so 25 latest items give true and 20 give false.
                mutableTimeline.value = TimelineData(
                    items = bylineList.setArticlesAndSpots(
                        wideArticles = it.first?.subList(0, min(1, it.first?.size ?: 0)),
                        articles = it.second.subList(0, min(20, it.second.size)),
                        spots = spots,
                        hasNext = it.second.size > 20
                    ),
                    isFirst = true,
                    isSendLog = true
                )
                allItems = it.second
                // Set to 20 whatever the list size, which matches the first slice taken above.
                loadedCount = 20
                mutableState.value = UiState.Ready
            }
            .launchIn(viewModelScope)
    }

    fun loadSpotList() {
        // Spots are refreshed only if the list already contains spots.
        if (!bylineList.hasSpots()) {
            return
        }
        val spots = spotService.load("byline")
        mutableTimeline.value = TimelineData(bylineList.updateSpots(spots), isFirst = false)
        sensor.logList(spots)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadInitial()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Passes the ad requests gathered by bylineList to analytics when the owner is destroyed.
        AnalyticsInitializer.finish(bylineList.getAdRequests())
    }

    override fun onCleared() {
        // Disposes pending ad subscriptions; the flow collection ends with viewModelScope.
        disposables.clear()
        super.onCleared()
    }

    fun trackEvent(event: EventData) {
        sensor.logEvent(event.event, event.map)
    }

    fun onItemViewed(item: Any) {
        sensor.logItem(item)
    }

    /**
     * Both sensor hooks send a page view. Resume then flushes the feed, and pause restarts the
     * sensor.
     */
    fun resumeSensor() {
        sensor.sendPageView()
        sensor.flushFeed()
    }

    fun pauseSensor() {
        sensor.sendPageView()
        sensor.restart()
    }

    /**
     * By default the orientation comes from the app context; in landscape all ads are removed
     * through updateAds with an empty list.
     */
    fun showLandscapeSpots(isLandScape: Boolean = AppUtil.isLandscapeOrientation(ContextUtils.getAppContext())) {
        if (!isLandScape) {
            return
        }
        mutableTimeline.value = TimelineData(bylineList.updateAds(emptyList()), isFirst = false)
    }

    fun insertAdIfNeeded(shouldInsertAd: Boolean = !AppUtil.isLandscapeOrientation(ContextUtils.getAppContext())) {
        if (!shouldInsertAd) {
            return
        }
        if (adPositionList.isEmpty()) {
            return
        }
        val unitId = AdUnitIds.bylineAF
        // Writes the positions onto the shared AdUnitIds.bylineAF object. One ad is requested per
        // position, the ad at index i goes to position i, and nulls from AdItem.create are
        // dropped.
        unitId.positionList = adPositionList
        adService.load(unitId.positionList.size, "ydn_infeed_001")
            .map { it -> it.mapIndexed { index, nativeAd -> AdItem.create(nativeAd, unitId.positionList[index]) }.filterNotNull() }
            .subscribe(
                {
                    mutableTimeline.value = TimelineData(bylineList.updateAds(it), isFirst = false)
                },
                {
                    // failed ad loads are ignored
                }
            ).addTo(disposables)
    }

    sealed class UiState {
        companion object {
            fun isLoading(state: UiState?): Boolean {
                // Compares by data-class equality, so Loading counts as loading whichever isFull
                // value it has.
                return state == Loading(true) || state == Loading(false)
            }
        }

        object Ready : UiState()

        /**
         * isFull is true for the initial load and false for page loads.
         */
        data class Loading(val isFull: Boolean) : UiState()

        data class Error(val isFull: Boolean) : UiState()
    }
}
