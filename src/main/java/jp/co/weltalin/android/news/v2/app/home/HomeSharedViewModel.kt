/*
 * Shares one-shot events and UI state between the parts of the home screen. Each stream is a
 * private writable holder exposed read-only, and the public methods only write values into it.
 * Observers react to those writes. All streams are publish holders except customView, which is a
 * plain LiveData and keeps its latest value. Some writes are gated: requestRefresh is skipped
 * while suppressed is true, and the action-program dialog event depends on the campaign service
 * and login state.
 */
package jp.co.weltalin.android.news.v2.app.home

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.context.ContextUtils

import jp.co.weltalin.android.news.libs.tools.AppColorUtil
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.CampaignService
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.ext.MutablePublishLiveData
import jp.co.weltalin.android.news.v2.ext.PublishLiveData

/**
 * campaignService defaults to ActionProgramCampaignServiceImpl and can be replaced through the
 * constructor, for example with a test double. Only checkActionProgramDialog uses it.
 */
@StabilityInferred(parameters = 0)
class HomeSharedViewModel(
        private val campaignService: CampaignService = ActionProgramCampaignServiceImpl()
) : ViewModel(), LifecycleObserver {

    /**
     * Each stream pairs a private writable holder with a public read-only view, so only this
     * ViewModel's methods can emit.
     */
    private val _refreshEvent = MutablePublishLiveData<Unit>()
    val refreshEvent: PublishLiveData<Unit> get() = _refreshEvent
    private val _dialogVisibility = MutablePublishLiveData<Boolean>()
    val dialogVisibility: PublishLiveData<Boolean> get() = _dialogVisibility
    /**
     * Carries the caller's position together with the raw MotionEvent as one value.
     */
    private val _touchEvents = MutablePublishLiveData<Pair<Int, MotionEvent>>()
    val touchEvents: PublishLiveData<Pair<Int, MotionEvent>> get() = _touchEvents
    private val _viewVisibility = MutablePublishLiveData<Int>()
    val viewVisibility: PublishLiveData<Int> get() = _viewVisibility
    /**
     * This view is assigned once at construction rather than through a getter, but it still points
     * at the same trigger object.
     */
    private val actionProgramDialogTrigger = MutablePublishLiveData<Unit>()
    val actionProgramDialog: PublishLiveData<Unit> = actionProgramDialogTrigger
    private val _selectedIndex = MutablePublishLiveData<Int>()
    val selectedIndex: PublishLiveData<Int> get() = _selectedIndex
    private val _color = MutablePublishLiveData<Int>()
    val color: PublishLiveData<Int> get() = _color
    private val _overlayVisible = MutablePublishLiveData<Boolean>()
    val overlayVisible: PublishLiveData<Boolean> get() = _overlayVisible
    private val _tabPosition = MutablePublishLiveData<Int>()
    val tabPosition: PublishLiveData<Int> get() = _tabPosition
    private val _scrollToTop = MutablePublishLiveData<Unit>()
    val scrollToTop: PublishLiveData<Unit> get() = _scrollToTop
    private val _pageIndex = MutablePublishLiveData<Int>()
    val pageIndex: PublishLiveData<Int> get() = _pageIndex
    private val _reloadRequest = MutablePublishLiveData<Unit>()
    val reloadRequest: PublishLiveData<Unit> get() = _reloadRequest
    private val _dismissEvent = MutablePublishLiveData<Unit>()
    val dismissEvent: PublishLiveData<Unit> get() = _dismissEvent
    private val _closeEvent = MutablePublishLiveData<Unit>()
    val closeEvent: PublishLiveData<Unit> get() = _closeEvent
    private val _retryEvent = MutablePublishLiveData<Unit>()
    val retryEvent: PublishLiveData<Unit> get() = _retryEvent
    /**
     * Unlike the publish streams, this keeps the latest fullscreen state, so an observer that
     * subscribes later still gets the current state. As a standard LiveData, its value must be set
     * on the main thread.
     */
    private val _customView = MutableLiveData<LiveFullScreen?>()
    val customView: LiveData<LiveFullScreen?> get() = _customView
    private val _resumeEvent = MutablePublishLiveData<Unit>()
    val resumeEvent: PublishLiveData<Unit> get() = _resumeEvent

    /**
     * Only requestRefresh reads this flag; the other events are emitted regardless of it.
     */
    var suppressed = false

    fun requestRefresh() {
        if (!suppressed) {
            _refreshEvent.value = Unit
        }
    }

    fun showDialog() {
        _dialogVisibility.value = true
    }

    fun hideDialog() {
        _dialogVisibility.value = false
    }

    private fun showView() {
        _viewVisibility.value = View.VISIBLE
    }

    private fun hideView() {
        _viewVisibility.value = View.GONE
    }

    /**
     * Hiding uses View.GONE, so the view also stops taking up layout space, not just drawing.
     */
    fun setViewHidden(hidden: Boolean) {
        if (hidden) hideView() else showView()
    }

    fun postTouchEvent(position: Int, event: MotionEvent) {
        _touchEvents.value = position to event
    }

    /**
     * Wraps the index into the palette with modulo, so with a five-color palette index 7 picks
     * colors[2]. The color is emitted before the index, so an index observer can rely on the new
     * color already having been sent.
     */
    fun selectIndex(index: Int) {
        val colors = AppColorUtil.getColorPalette(ContextUtils.getContext())
        val pickedColor = colors[index % colors.size]
        _color.value = pickedColor
        _selectedIndex.value = index
    }

    /**
     * Uses the color for position 0 from getColorForPosition instead of reading the palette that
     * selectIndex uses.
     */
    fun resetColor() {
        _color.value = AppColorUtil.getColorForPosition(
                0,
                ContextUtils.getContext()
        )
    }

    fun hideOverlay() {
        _overlayVisible.value = false
    }

    /**
     * Packs the view and the WebChromeClient callback into one value, so observers receive both at
     * once.
     */
    fun showCustomView(liveView: ViewGroup, chromeCallback: WebChromeClient.CustomViewCallback) {
        _customView.value = LiveFullScreen(
                isFullScreen = true,
                liveView = liveView,
                chromeCallback = chromeCallback
        )
    }

    /**
     * Emits a non-null object with isFullScreen false and null parts instead of null, so observers
     * always get an explicit state.
     */
    fun hideCustomView() {
        _customView.value = LiveFullScreen(
                isFullScreen = false,
                liveView = null,
                chromeCallback = null
        )
    }

    fun showOverlay() {
        _overlayVisible.value = true
    }

    fun setTabPosition(position: Int) {
        _tabPosition.value = position
    }

    fun dispatchDismiss() {
        _dismissEvent.value = Unit
    }

    fun dispatchClose() {
        _closeEvent.value = Unit
    }

    /**
     * Emits only when all three hold: the current campaign is ActionProgram, CybeVio.isLogin() is
     * true, and the campaign's needShowDialog() is true. In every other case nothing is sent.
     */
    fun checkActionProgramDialog() {
        val campaign = campaignService.getCampaign()
        if (campaign is Campaign.ActionProgram) {
            if (CybeVio.isLogin() && campaign.needShowDialog()) {
                actionProgramDialogTrigger.value = Unit
            }
        }
    }

    fun requestScrollToTop() {
        _scrollToTop.value = Unit
    }

    fun setPageIndex(index: Int) {
        _pageIndex.value = index
    }

    fun requestReload() {
        _reloadRequest.value = Unit
    }

    /**
     * Emits a resume signal for observers to act on; the ViewModel itself keeps no resumed state.
     */
    fun resume() {
        _resumeEvent.value = Unit
    }

    /**
     * Like the other Unit streams, each call emits a new event even if nothing else has changed.
     */
    fun retry() {
        _retryEvent.value = Unit
    }
}
