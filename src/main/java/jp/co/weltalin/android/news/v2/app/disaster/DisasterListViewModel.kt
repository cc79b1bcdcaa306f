/*
 * Loads the disaster event list for the stored weather-and-route area and exposes loading, error
 * and item LiveData. load reads the area code, starts the service flow in viewModelScope and
 * clears the loading flag on each emission or on failure. As a registered lifecycle observer it
 * loads on ON_CREATE. sendPageView sends a fixed screen name and space id only when called
 * explicitly.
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
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.DisasterListService
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.DisasterEvent
import jp.co.weltalin.android.news.v2.domain.DisasterListServiceImpl
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
class DisasterListViewModel(
    private val service: DisasterListService = DisasterListServiceImpl(),
    private val pageViewService: PageViewService = DefaultPageViewSender()
) : ViewModel(), LifecycleObserver {

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = mutableLoading

    private val mutableError = MutableLiveData<Throwable>()
    val error: LiveData<Throwable>
        get() = mutableError

    private val mutableItems = MutableLiveData<List<DisasterEvent>>()
    val items: LiveData<List<DisasterEvent>>
        get() = mutableItems

    fun load() {
        val areaData = AreaSettings.getAreaData(ContextUtils.getAppContext(), AreaSettings.Area.WEATHER_AND_ROUTE)
        // Only a five-character code is passed on. A missing area, a null code or a code of any
        // other length, for example four characters, becomes an empty string.
        val code = (areaData?.run {
            code?.let { if (it.length == 5) it else null }
        } ?: "")

        mutableLoading.value = true
        // Each call starts a new collection in viewModelScope that runs alongside any earlier one
        // still active.
        service.load(2, code)
            .catch { e ->
                mutableError.value = e
                // Loading is cleared on failure too, so the UI does not stay in the loading state
                // after an error.
                mutableLoading.value = false
            }
            .onEach { list ->
                mutableItems.value = list
                // This runs on every emission, not only the first, and each list replaces the
                // previous items rather than adding to them.
                mutableLoading.value = false
            }
            .launchIn(viewModelScope)
    }

    fun sendPageView() {
        AppUtil.initLibrary(ContextUtils.getAppContext())
        val pageView = PageView(ScreenName.SETTING_DISASTER_LIST, "2080349367", "", "")
        pageViewService.send(pageView)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        load()
    }
}
