/*
 * Drives one regional tab's timeline, which mixes articles, spots and ads held in
 * PrefectureItemList. load() sets the area and spots, then starts the first article request, and
 * loadMore() fetches further pages using the pagination cursor kept from the previous result.
 * refreshViewable() fetches ads and merges them into the same list. Each change publishes a fresh
 * LoadedTimelineItems snapshot, while loadState tracks whether a request is running or failed.
 * Logging calls are forwarded to the PrefectureLogger, and some are sent only when the ViewState
 * is centered and not in error.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import analytics.EventData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.config.AdUnitIds
import jp.co.weltalin.android.news.libs.ad.data.AdUnitIdData
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.top.PrefectureServiceImpl
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleRepository
import jp.co.weltalin.android.news.v2.domain.top.TimelineArticleRequestData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.top.list.PrefectureLogger
import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab

/**
 * 地域タブ その地域の記事ロジックViewModel
 */
class PrefectureListViewModel(
    val tab: PrefectureTab,
    private val listType: ListType,
    private val prefectureService: PrefectureArticleRepository = PrefectureServiceImpl(),
    private val spotService: SpotListLoader = SpotListLoader(),
    private val adService: YdnAdService = YdnAdService(listType.adData.adUnitId),
    private val prefectureList: PrefectureItemList = PrefectureItemList(),
    private val sender: PrefectureLogger = PrefectureLogger.create(ContextUtils.getAppContext(), tab),
) : ViewModel(), LifecycleObserver {

    /**
     * Loading(true) comes from load() and Loading(false) from loadMore(); Error carries its own
     * isFull flag.
     */
    private val _loadState = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = _loadState

    private val _loadedItems = MutableLiveData<LoadedTimelineItems>()
    val loadedItems: LiveData<LoadedTimelineItems> = _loadedItems

    /**
     * This pagination cursor is replaced by every successful result, and loadMore() continues only
     * while its hasNext() is true.
     */
    private var requestData: TimelineArticleRequestData = TimelineArticleRequestData()

    /**
     * This holds the ad subscriptions, which are disposed in onCleared().
     */
    private val compositeDisposable = CompositeDisposable()

    sealed class LoadState {
        object IdleState : LoadState()
        data class Loading(val isFull: Boolean) : LoadState()
        data class Error(val isFull: Boolean) : LoadState()

        companion object LoadStateChecker {
            /**
             * The match relies on data class equality, so both Loading variants count as loading;
             * null, IdleState and Error do not.
             */
            fun isLoading(state: LoadState?) = when (state) {
                Loading(true), Loading(false) -> true
                else -> false
            }
        }
    }

    /**
     * The ad unit's positionList sets both how many ads are requested and the slot each one takes.
     */
    sealed class ListType(val adData: AdUnitIdData) {
        object TimelinePrefecture1Type : ListType(AdUnitIds.TIMELINE_PREFECTURE1)
        object TimelinePrefecture2Type : ListType(AdUnitIds.TIMELINE_PREFECTURE2)
    }

    /**
     * shouldSendLog is true for article and error results and false for ad-only or orientation
     * refreshes.
     */
    data class LoadedTimelineItems(val items: List<PrefectureItem>, val shouldSendLog: Boolean)
    data class ViewState(val isCenter: Boolean, val isError: Boolean)

    private fun loadPrefectureArticle() {
        prefectureService.load(tab.areaCode, requestData)
            .catch {
                // isFull is true only when the list holds no spots.
                val isFull = !prefectureList.hasSpots()
                _loadState.value = LoadState.Error(isFull)
                val items = prefectureList.showError(it)
                _loadedItems.value = LoadedTimelineItems(items, true)
            }
            .onEach { (pagination, articles) ->
                // ログ処理
                sender.logList(articles)
                // The cursor is stored before the items are published, so a loadMore() triggered
                // by the new items sees the updated hasNext().
                requestData = pagination
                val showOnlyText = showOnlyText()
                val hasNext = pagination.hasNext()
                val items = prefectureList.appendArticles(articles, showOnlyText, hasNext)
                _loadedItems.value = LoadedTimelineItems(items, true)
                // The state returns to idle after the items are set, which allows the next
                // loadMore().
                _loadState.value = LoadState.IdleState
            }
            .launchIn(viewModelScope)
    }

    fun sendClickLog(item: Any) {
        sender.logItem(item)
    }

    fun sendAreaSettingClickLog() {
        sender.logLocationChange()
    }

    fun sendLeaveLog(position: Int) {
        sender.selectTab(position)
    }

    fun sendAdditionalViewLog(viewState: ViewState) {
        // For example, ViewState(isCenter = true, isError = false) logs, while any error state or
        // an off-center state sends nothing.
        if (!viewState.isError && viewState.isCenter) {
            sender.logLastPage()
        }
    }

    fun sendViewLog(viewState: ViewState) {
        if (!viewState.isError && viewState.isCenter) {
            sender.sendPageView()
        }
    }

    fun logEvent(data: EventData) {
        sender.logEvent(data.event, data.map)
    }

    fun updateViewState(viewState: ViewState) {
        if (!viewState.isError && viewState.isCenter) {
            sender.restart()
        }
    }

    fun resetViewable() {
        // Spots are reloaded only when the list already contains some.
        if (!prefectureList.hasSpots()) return
        val spots = spotService.load("prefecture")
        prefectureList.setSpots(spots)
        // ログ処理
        sender.logList(spots)
    }

    fun updateOrientation(isLandScape: Boolean) {
        // In landscape all ads are removed by setting an empty list, and portrait is left
        // unchanged.
        if (!isLandScape) return
        _loadedItems.value = LoadedTimelineItems(prefectureList.setAds(emptyList()), false)
    }

    fun isLoaded(): Boolean = prefectureList.hasArticles()

    fun getPrefectureTab(): PrefectureTab = tab

    fun load() {
        // A null areaData leaves the current area as it is.
        tab.areaData?.let { prefectureList.setArea(it) }
        val spots = spotService.load("prefecture")
        // An empty spot list is not stored, but it is still passed to logList.
        if (spots.isNotEmpty()) prefectureList.setSpots(spots)
        // ログ処理
        sender.logList(spots)
        _loadState.value = LoadState.Loading(true)
        loadPrefectureArticle()
    }

    /**
     * By default, ads are inserted only in portrait orientation.
     */
    fun refreshViewable(shouldInsertAd: Boolean = !AppUtil.isLandscapeOrientation(ContextUtils.getAppContext())) {
        if (!shouldInsertAd) return

        val adData = listType.adData
        // For example, three entries in positionList request three ads.
        adService.load(adData.positionList.size, "ydn_infeed_001")
            .subscribe(
                {
                    // The nth ad goes to the nth position, and ads for which AdItem.create returns
                    // null are dropped.
                    val items = it.mapIndexedNotNull { index, nativeAd ->
                        AdItem.create(nativeAd, adData.positionList[index].toInt())
                    }

                    _loadedItems.value = LoadedTimelineItems(prefectureList.setAds(items), false)
                },
                {}
            ).addTo(compositeDisposable)
    }

    fun loadMore() {
        // Requests are skipped while one is in flight or when there is no next page.
        if (!LoadState.isLoading(_loadState.value) && requestData.hasNext()) {
            _loadState.value = LoadState.Loading(false)
            loadPrefectureArticle()
        }
    }

    override fun onCleared() {
        // Article flows stop with viewModelScope, so only the Rx ad subscriptions need clearing
        // here.
        compositeDisposable.clear()
        super.onCleared()
    }
}
