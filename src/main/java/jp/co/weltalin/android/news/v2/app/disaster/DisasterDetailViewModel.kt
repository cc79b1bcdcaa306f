/*
 * Loads one disaster detail by id and exposes it as LiveData state that moves from Loading to
 * either Loaded or LoadFailure. Each detail the service emits becomes a title, a display item list
 * built by a DisasterDetailContent holder, and optional share data. The detail is then marked as
 * read, and its type sets the space id and screen name used for page views. A page view is sent
 * after a load whose type is non-empty, and again on resume when this is a registered lifecycle
 * observer. A page view goes out only once the holder has data and both values are set.
 */
package jp.co.weltalin.android.news.v2.app.disaster

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment
import jp.co.weltalin.android.news.libs.read.model.ReadDisaster
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.SpaceIdUtil
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.DisasterDetailService
import jp.co.weltalin.android.news.v2.domain.DisasterDetailServiceImpl
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class DisasterDetailViewModel(
    private val disasterDetailService: DisasterDetailService = DisasterDetailServiceImpl(),
    private val pageViewService: PageViewService = DefaultPageViewSender()
) : ViewModel(), LifecycleObserver {

    /**
     * Loaded carries its items as List<Any>, so the consumer must handle each element type itself,
     * and shareData is null when the detail cannot be shared.
     */
    sealed class UiState {
        object Loading : UiState()
        data class Loaded(val title: String, val items: List<Any>, val shareData: ShareDialogFragment.ShareData?) : UiState()
        data class LoadFailure(val error: Error) : UiState()
    }

    /**
     * setData in load fills this holder, showAllItems in updateItems reads from it, and isEmpty
     * decides whether sendPageView may send.
     */
    private val stateHolder = DisasterDetailContent()

    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState>
        get() = mutableState

    /**
     * Both stay null until the first detail is collected, and sendPageView returns early while
     * either is null.
     */
    private var screenName: ScreenName? = null
    private var spaceId: String? = null

    fun load(disasterDetailId: Int) {
        // Loading is set synchronously before the coroutine starts, so observers see it even if
        // the flow fails at once.
        mutableState.value = UiState.Loading
        viewModelScope.launch {
            // catch sits before collect, so it handles only errors from the service flow upstream,
            // not exceptions thrown inside the collect block.
            disasterDetailService.load(disasterDetailId)
                .catch { e ->
                    mutableState.value = UiState.LoadFailure(Error.fromThrowable(e))
                }
                .collect {
                    val shareData =
                        if (!it.canShare()) null
                        else {
                            ShareDialogFragment.ShareData().apply {
                                setTemplate(2131951994)
                                    .setTitle(it.share.formattedTitle())
                                    .setUrl(it.share.url)
                            }
                        }

                    // setData runs here, before the page view check below, so the holder is no
                    // longer empty when sendPageView tests it.
                    mutableState.value = UiState.Loaded(it.title(), stateHolder.setData(it), shareData)

                    //既読の処理
                    ReadDisaster.markAsRead(ContextUtils.getAppContext(), it.id)

                    // pageView用にデータ保持
                    spaceId = SpaceIdUtil.getDisasterSpaceId(it.type)
                    screenName = ScreenName.fromDisasterType(it.type)
                    // An empty type skips the immediate page view, but spaceId and screenName are
                    // still stored, so a later onResume can send with them.
                    if (it.type.isNotEmpty()) {
                        sendPageView()
                    }
                }

        }
    }

    /**
     * On a resume before any load has finished, sendPageView finds the holder empty and returns
     * without sending.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        sendPageView()
    }

    /**
     * Does nothing unless the state is Loaded, so a call during Loading or after a failure is
     * ignored.
     */
    fun updateItems() {
        (mutableState.value as? UiState.Loaded)?.let { loaded ->
            mutableState.value = UiState.Loaded(loaded.title, stateHolder.showAllItems(), loaded.shareData)
        }
    }

    fun sendPageView() {
        if (stateHolder.isEmpty()) {
            return
        }
        val s = spaceId ?: return
        val sc = screenName ?: return

        // The library is initialised with the app context before each send.
        AppUtil.initLibrary(ContextUtils.getAppContext())
        val pageView = PageView(sc, s, "", "")
        pageViewService.send(pageView)

    }
}
