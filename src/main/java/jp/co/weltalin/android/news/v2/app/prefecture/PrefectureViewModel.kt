/*
 * Keeps which prefecture tab is selected and the area settings for the first and second tabs,
 * handing the loading and switching work to PrefectureTab. Tab changes and reloads are published
 * as (tab, reload) pairs on a shared flow from viewModelScope, while area settings are exposed as
 * LiveData. restoreTab syncs state without emitting, so collectors only hear about changeTab and
 * reloadTab.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PrefectureViewModel : ViewModel() {

    // タブ切り替えイベント（タブ, 再読み込み有無）
    private val tabEvents = MutableSharedFlow<Pair<PrefectureTab, Boolean>>()
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until the current collectors take it.
     */
    val tabFlow: SharedFlow<Pair<PrefectureTab, Boolean>> = tabEvents

    var selectedTab: PrefectureTab = PrefectureTab.FirstPrefectureTab
        private set

    val unselectedTab get() = PrefectureTab.getUnSelectedTab(selectedTab)

    fun isSelected(tab: PrefectureTab): Boolean {
        return tab == selectedTab
    }

    private val areaSettings = MutableLiveData<AreaSettingData>()
    val areaSettingsLive: LiveData<AreaSettingData> = areaSettings

    private val localAreaSettings = MutableLiveData<AreaSettingData>()
    val localAreaSettingsLive: LiveData<AreaSettingData> = localAreaSettings

    private fun loadAreaSettings(context: Context) {
        PrefectureTab.loadAreaSettings(context)

        areaSettings.value = PrefectureTab.FirstPrefectureTab.areaData
        // A missing second-tab setting is replaced by an EmptyAreaSettingData, so observers of
        // localAreaSettingsLive get an object rather than null from this path.
        localAreaSettings.value = PrefectureTab.SecondPrefectureTab.areaData ?: EmptyAreaSettingData()
    }

    /**
     * タブ切り替え
     */
    fun changeTab(context: Context, selectedTab: PrefectureTab, isReload: Boolean) {
        val previousTab = this.selectedTab
        if (selectedTab == previousTab) {
            return
        }

        // The new tab comes from PrefectureTab.changeTab given the previous tab; the requested tab
        // only decides whether to skip the call when it is already selected.
        val newTab = PrefectureTab.changeTab(context, previousTab)
        this.selectedTab = newTab
        viewModelScope.launch {
            tabEvents.emit(Pair(newTab, isReload))
        }
    }

    /**
     * エリア設定の再読み込み
     * - エリア設定を読み込み直し、選択中タブの再読み込みを通知
     */
    fun reloadTab(context: Context, shouldReloadWhenAreaChanged: Boolean) {
        // shouldReloadWhenAreaChanged の場合のみエリア設定変更チェックを行う
        // （エリア設定変更でなければエリア再読み込み・タブリセットを行わない）
        if (shouldReloadWhenAreaChanged && !selectedTab.isAreaSettingChanged(context)) {
            return
        }

        loadAreaSettings(context)

        viewModelScope.launch {
            tabEvents.emit(Pair(selectedTab, true))
        }
    }

    /**
     * タブの状態を同期
     */
    fun restoreTab(context: Context) {
        loadAreaSettings(context)
        this.selectedTab = PrefectureTab.getCurrentTab(context)
    }
}
