/*
 * Turns calls from the home screen into values on observable streams, and keeps no other state
 * except the `blocked` flag. Each event stream is a private `ArticlePublisher` that observers see
 * only through a read-only `PublishLiveData`. The exception is `fullScreenState`, a plain
 * `MutableLiveData`, so it holds its latest value for observers that attach later. Theme colour
 * and page index are emitted together by `changePage`. The campaign dialog request depends on the
 * injected `CampaignDialogRepository` and on the login state.
 */
package jp.co.weltalin.android.news.v2.app.home

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.context.ContextUtils

import jp.co.weltalin.android.news.libs.tools.AppColorUtil
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.CampaignDialogRepository
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.ext.ArticlePublisher
import jp.co.weltalin.android.news.v2.ext.PublishLiveData

class HomeActivityViewModel(
    private val campaignService: CampaignDialogRepository = ActionProgramCampaignServiceImpl()
) :
    ViewModel(), LifecycleObserver {
    /**
     * Written only by `setBlocked`; while true, `triggerShow` emits nothing, and it starts out
     * false.
     */
    private var blocked: Boolean = false
    private val _showTrigger = ArticlePublisher<Unit>()
    val showTrigger: PublishLiveData<Unit> get() = _showTrigger
    private val _progressVisible = ArticlePublisher<Boolean>()
    val progressVisible: PublishLiveData<Boolean> get() = _progressVisible
    private val _scrollEvent = ArticlePublisher<Pair<Int, MotionEvent>>()
    val scrollEvent: PublishLiveData<Pair<Int, MotionEvent>> get() = _scrollEvent
    private val _bottomVisibility = ArticlePublisher<Int>()
    val bottomVisibility: PublishLiveData<Int> get() = _bottomVisibility
    private val campaignDialogRequest = ArticlePublisher<Unit>()
    /**
     * Unlike its neighbours this is a stored property rather than a getter, but it refers to the
     * same publisher object, so the effect for observers is the same.
     */
    val campaignDialogEvent: PublishLiveData<Unit> = campaignDialogRequest
    private val _pageIndex = ArticlePublisher<Int>()
    val pageIndex: PublishLiveData<Int> get() = _pageIndex
    private val _themeColor = ArticlePublisher<Int>()
    val themeColor: PublishLiveData<Int> get() = _themeColor
    private val _floatingNavHidden = ArticlePublisher<Boolean>()
    val floatingNavHidden: PublishLiveData<Boolean> get() = _floatingNavHidden
    private val _bottomNavMenuId = ArticlePublisher<Int>()
    val bottomNavMenuId: PublishLiveData<Int> get() = _bottomNavMenuId
    private val _refreshRequest = ArticlePublisher<Unit>()
    val refreshRequest: PublishLiveData<Unit> get() = _refreshRequest
    private val _selectedIndex = ArticlePublisher<Int>()
    val selectedIndex: PublishLiveData<Int> get() = _selectedIndex
    private val _resetRequest = ArticlePublisher<Unit>()
    val resetRequest: PublishLiveData<Unit> get() = _resetRequest
    private val _menuRequest = ArticlePublisher<Unit>()
    val menuRequest: PublishLiveData<Unit> get() = _menuRequest
    private val _closeRequest = ArticlePublisher<Unit>()
    val closeRequest: PublishLiveData<Unit> get() = _closeRequest
    private val _dismissRequest = ArticlePublisher<Unit>()
    val dismissRequest: PublishLiveData<Unit> get() = _dismissRequest
    /**
     * Holds the full-screen view and its callback together, so that whoever handles the exit can
     * reach the same callback; `exitFullScreen` replaces them with nulls.
     */
    private val _fullScreenState = MutableLiveData<LiveFullScreen>()
    val fullScreenState: LiveData<LiveFullScreen> get() = _fullScreenState
    private val _reselectRequest = ArticlePublisher<Unit>()
    val reselectRequest: PublishLiveData<Unit> get() = _reselectRequest

    /**
     * Emits `View` visibility constants, so observers can pass the value straight to
     * `setVisibility`.
     */
    private fun showBottomNav() = _bottomVisibility.setValue(View.VISIBLE)
    private fun hideBottomNav() = _bottomVisibility.setValue(View.GONE)
    /**
     * The bottom navigation is hidden at the top of the scroll and shown once scrolled away, e.g.
     * `true` emits `View.GONE` and `false` emits `View.VISIBLE`.
     */
    fun onScrollPositionChanged(isScrollTop: Boolean) =
        if (isScrollTop) hideBottomNav() else showBottomNav()

    fun showFullScreen(liveView: ViewGroup, chromeCallback: WebChromeClient.CustomViewCallback) =
        _fullScreenState.setValue(LiveFullScreen(isFullScreen = true, liveView, chromeCallback))

    fun sendScrollEvent(scrollY: Int, event: MotionEvent) = _scrollEvent.setValue(Pair(scrollY, event))
    fun showProgress() = _progressVisible.setValue(true)
    fun hideFloatingNav() = _floatingNavHidden.setValue(true)
    fun setBottomNavMenuId(bottomNavMenuId: Int) = _bottomNavMenuId.setValue(bottomNavMenuId)
    fun showFloatingNav() = _floatingNavHidden.setValue(false)
    fun exitFullScreen() =
        _fullScreenState.setValue(LiveFullScreen(isFullScreen = false, null, null))

    /**
     * Always uses position 0, whatever page is current.
     */
    fun applyThemeColor() =
        _themeColor.setValue(
            AppColorUtil.getColorForPosition(0, ContextUtils.getAppContext())
        )

    fun requestMenuOpen() = _menuRequest.setValue(Unit)
    fun requestClose() = _closeRequest.setValue(Unit)
    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    /**
     * The `&&` chain short-circuits, so `isLogin` and `needShowDialog` run only for an
     * `ActionProgram` campaign, and the smart cast is what makes `needShowDialog` callable;
     * nothing is emitted otherwise.
     */
    fun checkCampaignDialog() {
        val campaign = campaignService.getCampaign()
        if (campaign is Campaign.ActionProgram && CybeVio.isLogin() && campaign.needShowDialog()) {
            campaignDialogRequest.setValue(Unit)
        }
    }

    fun requestRefresh() = _refreshRequest.setValue(Unit)
    fun selectIndex(index: Int) = _selectedIndex.setValue(index)
    fun requestReset() = _resetRequest.setValue(Unit)
    fun requestReselect() = _reselectRequest.setValue(Unit)
    fun requestDismiss() = _dismissRequest.setValue(Unit)

    /**
     * The palette index wraps by modulo, e.g. with 5 colours page 7 picks index 2. An empty
     * palette makes `%` throw `ArithmeticException`, and a negative page gives a negative index,
     * so the page must be zero or more. The colour is emitted before the page index.
     */
    fun changePage(page: Int) {
        val colors = AppColorUtil.getColorPalette(ContextUtils.getAppContext())
        val color = colors[page % colors.size]
        _themeColor.setValue(color)
        _pageIndex.setValue(page)
    }

    fun hideProgress() = _progressVisible.setValue(false)

    /**
     * Gated by `blocked`; while it is set, calls are dropped rather than queued.
     */
    fun triggerShow() {
        if (blocked) {
            return
        }
        _showTrigger.setValue(Unit)
    }
}
