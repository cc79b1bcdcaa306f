package jp.co.weltalin.android.news.v2.app.prefecture

import analytics.EventData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.domain.SpotListLoader

/**
 * 2つ目の地域タブで、地域設定をしていない場合やログインしていない場合のViewModel
 *
 * The list is the spots followed by one banner row: the login banner while logged out, the
 * area-setting banner once logged in. Logs go to the not-login or the unset tab's senders to match.
 */
class PrefectureListNoSettingAreaOrNoLoginViewModel(
    private val spotService: SpotListLoader = SpotListLoader(),
    private val prefectureList: PrefectureTabItems = PrefectureTabItems(PrefectureTab.SecondPrefectureTab),
    private val isLoggedIn: () -> Boolean = { OldCybeVio.isLoggedIn(ContextUtils.getAppContext()) },
) : ViewModel() {

    private var sender: PrefectureViewController = createSender()

    private val _events = MutableLiveData<List<PrefectureListItem>>()
    val events: LiveData<List<PrefectureListItem>>
        get() = _events

    data class StateParams(val isSelected: Boolean, val isErrorShown: Boolean)

    private fun createSender(): PrefectureViewController =
        if (isLoggedIn()) PrefectureViewController.createUnsetTab() else PrefectureViewController.createNotLoginTab()

    /**
     * For the second tab, PrefectureTabItems gives the area-setting banner (ErrorItem) for an empty
     * name and the login banner (LoadingItem) otherwise.
     */
    private fun publishItems() {
        _events.value = prefectureList.updateItems(if (isLoggedIn()) "" else NOT_LOGGED_IN)
    }

    fun load() {
        val spots = spotService.load("prefecture")
        sender.onListUpdated(spots)
        prefectureList.setSpots(spots)
        publishItems()
    }

    /**
     * Spots are reloaded only if some are already shown.
     */
    fun reload() {
        if (!prefectureList.hasSpotItems()) return
        val spots = spotService.load("prefecture")
        sender.onListUpdated(spots)
        _events.value = prefectureList.setSpots(spots)
    }

    /**
     * Page views and impressions are sent only while selected and not in error.
     */
    fun updateState(params: StateParams) {
        if (params.isErrorShown || !params.isSelected) return
        sender.sendPageView()
        sender.attachSenders()
    }

    fun onEvent(data: Any) {
        sender.onEvent(data)
    }

    fun onEventData(data: EventData) {
        sender.sendEvent(data.event, data.map)
    }

    /**
     * After login the banner turns into the area-setting banner and the unset tab's senders take over.
     */
    fun onLoginCompleted() {
        sender.dismissLogin()
        sender = createSender()
        load()
    }

    companion object {
        private const val NOT_LOGGED_IN = "not_logged_in"
    }
}
