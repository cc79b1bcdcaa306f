/*
 * Backs a prefecture page by loading a spot list and articles for the appeal prefecture, which
 * defaults to PrefectureExt.random(), and publishing a load state and article list through
 * LiveData. initialize should run first: it fills the spots and either starts the article load or,
 * once the stored first-presented time is more than 14 days old, publishes an empty list. The
 * lifecycle and visibility callbacks then decide, using that same 14-day check and whether
 * articles exist, when to send page-view and appeal events through the sender.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.EventData
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.model.ListSettings
import jp.co.weltalin.android.news.libs.settings.model.Prefecture
import jp.co.weltalin.android.news.v2.domain.PrefectureExt
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleRepository
import jp.co.weltalin.android.news.v2.domain.top.PrefectureServiceImpl
import jp.co.weltalin.android.news.v2.domain.top.TimelineArticleRequestData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab

@StabilityInferred(parameters = 0)
class PrefectureNoSettingViewModel(
    private val appealPrefecture: PrefectureExt = PrefectureExt.random(),
    private val prefectureService: PrefectureArticleRepository = PrefectureServiceImpl(),
    private val spotService: SpotListLoader = SpotListLoader(),
    private val prefectureList: PrefectureTabItems = PrefectureTabItems(PrefectureTab.FirstPrefectureTab),
    private val sender: PrefectureViewController = PrefectureViewController.createFirstTab(
        ListSettings(ContextUtils.getAppContext()).listMode,
    ),
) : ViewModel() {

    /**
     * Passed unchanged to every article load and never reassigned here.
     */
    private var prefectureInfo = TimelineArticleRequestData()

    /**
     * Zero means the stored time has not been read yet; once a nonzero value is cached it is never
     * re-read.
     */
    private var lastFetchTime: Long = 0L

    // True once more than 14 days have passed since the stored time; false while no time is stored.
    private fun isCacheStale(): Boolean {
        if (lastFetchTime == 0L) {
            lastFetchTime = Prefecture.getFirstPresentedTime(ContextUtils.getAppContext())
            // Keeps a page with no stored time on the loading path, and the next call reads the
            // store again.
            if (lastFetchTime == 0L) {
                return false
            }
        }
        // The window is 14 × 86,400,000 = 1,209,600,000 ms, which fits in Int before being widened
        // to Long for the subtraction result.
        return (System.currentTimeMillis() - lastFetchTime) > 14 * 24 * 3600 * 1000
    }

    private fun loadPrefectureArticle(viewState: ViewState) {
        // Set before the flow starts so observers see Loading until catch or onEach replaces it.
        _state.value = UiState.Loading

        prefectureService.load(appealPrefecture.code, prefectureInfo)
            .catch {
                sendCenterEvent(viewState)
                sendAppealEvent(viewState)
                _articles.value = prefectureList.getItems()
                _state.value = UiState.Error
            }
            // Number the articles by their position in the list.
            .map { (info, list) ->
                info to list.mapIndexed { index, item -> item.apply { this.index = index } }
            }
            .onEach { (_, list) ->
                sender.onListUpdated(list)
                sendCenterEvent(viewState)
                sendAppealEvent(viewState)
                // Replaces the articles under the appeal prefecture's name with the newly numbered
                // list.
                _articles.value = prefectureList.updateItems(appealPrefecture.name, list)
                _state.value = UiState.Success
            }
            .launchIn(viewModelScope)
    }

    private fun recordFetchTime(viewState: ViewState) {
        // The current time is stored while the page is centered and not in error, only when no
        // time has been stored yet.
        if (!viewState.isError && viewState.isCenter &&
            Prefecture.getFirstPresentedTime(ContextUtils.getAppContext()) == 0L
        ) {
            Prefecture.setFirstPresentedTime(System.currentTimeMillis(), ContextUtils.getAppContext())
        }
    }

    fun initialize(viewState: ViewState) {
        val spots = spotService.load("prefecture")
        sender.onListUpdated(spots)

        // Spots are stored before the branch, so both the stale and the loading path include them.
        prefectureList.setSpots(spots)

        // Once stale, no network load happens; the sender is reset and an empty article list is
        // published as Success.
        if (isCacheStale()) {
            sender.reset()
            _state.value = UiState.Success
            _articles.value = prefectureList.updateItems("", listOf())
        } else {
            sender.setAreaCode(appealPrefecture.code)
            loadPrefectureArticle(viewState)
        }
    }

    fun onResume(viewState: ViewState) {
        if (isCacheStale()) {
            sendCenterEvent(viewState)
            sendAppealEvent(viewState)
        }
    }

    fun onStart(viewState: ViewState) {
        recordFetchTime(viewState)

        // Events are skipped only when there are no articles and the 14-day window has not passed.
        if (!prefectureList.hasArticleItems() && !isCacheStale()) {
            return
        }
        sendCenterEvent(viewState)
        sendAppealEvent(viewState)
    }

    fun onVisibilityChanged(
        isFirst: Boolean,
        viewState: ViewState,
    ) {
        if (isCacheStale()) {
            sender.reset()
            // In the stale case, events are suppressed on the first visibility change and for
            // pages that are not centered.
            if (viewState.isCenter && !isFirst) {
                sendCenterEvent(viewState)
                sendAppealEvent(viewState)
            }
        } else {
            recordFetchTime(viewState)

            // In the fresh case, events wait until articles have arrived.
            if (prefectureList.hasArticleItems()) {
                sendCenterEvent(viewState)
                sendAppealEvent(viewState)
            }
        }
    }

    fun onEvent(event: EventData) {
        sender.sendEvent(event.event, event.map)
    }

    fun handleData(data: Any) {
        sender.onEvent(data)
    }

    fun sendCenterEvent(viewState: ViewState) {
        // The page-view event is sent only for a centered page that is not in error.
        if (viewState.isError || !viewState.isCenter) {
            return
        }
        sender.sendPageView()
    }

    fun sendAppealEvent(viewState: ViewState) {
        // Uses the same guard as sendCenterEvent, so the two events are always gated together.
        if (viewState.isError || !viewState.isCenter) {
            return
        }
        sender.attachSenders()
    }

    fun reloadIfExpired() {
        // Spots are reloaded only when spot items are already present, which keeps a page that
        // never got spots untouched.
        if (prefectureList.hasSpotItems()) {
            val spots = spotService.load("prefecture")
            sender.onListUpdated(spots)
            prefectureList.setSpots(spots)
        }
    }

    sealed class UiState {
        object Loading : UiState()
        object Error : UiState()
        object Success : UiState()
    }

    private val _state = MutableLiveData<UiState>()
    val state: LiveData<UiState>
        get() = _state

    private val _articles = MutableLiveData<List<PrefectureListItem>>()
    val articles: LiveData<List<PrefectureListItem>>
        get() = _articles

    /**
     * Describes whether the page is the centered one and whether it is showing an error; every
     * event method checks both.
     */
    data class ViewState(val isCenter: Boolean, val isError: Boolean)
}
