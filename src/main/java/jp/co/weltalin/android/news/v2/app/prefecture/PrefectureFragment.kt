/*
 * Shows an area screen with two tabs. The second tab's child fragment depends on whether the
 * second prefecture setting is missing. Child fragments sit in three containers inside a
 * ViewAnimator: showTabContent picks the container and the page index (0 for the first tab, 1 for
 * the second tab when set, 2 when missing) and replaces the child when needed. Each emission of
 * PrefectureViewModel.tabFlow recolors the tabs, switches the animator page and, only after a user
 * click, sends TabSelectionListener callbacks to the children. The tabClicked flag is shared by
 * onClick, the flow collector and onResumeVisible, so tab changes from restore or reload send no
 * selection callbacks.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.AppColorUtil
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import galvetra.GalveTra
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab.FirstPrefectureTab
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab.SecondPrefectureTab

/**
 * 地域
 */
class PrefectureFragment : GalveTra(), View.OnClickListener {

    /**
     * These stay null until bindViews runs from createContentView; until then every safe-call use
     * on them does nothing.
     */
    private var firstTabText: TextView? = null
    private var secondTabText: TextView? = null
    private var tabIcon: ImageView? = null
    private var firstTabIndicator: View? = null
    private var secondTabIndicator: View? = null
    private var contentAnimator: ViewAnimator? = null

    /**
     * Set by onClick and cleared by the tabFlow collector or by onResumeVisible; selection
     * callbacks are sent only while it is true.
     */
    private var tabClicked = false
    
    private val homeViewModel: HomeActivityViewModel by activityViewModels()
    private val prefectureViewModel: PrefectureViewModel by activityViewModels()

    /**
     * タブ切り替えリスナー
     */
    interface TabSelectionListener {
        // The position passed here comes from PrefectureTab.toPosition().
        fun onTabSelected(position: Int)
        fun onTabUnselected(position: Int)
    }


    override fun onLoadingChanged(isSuccess: Boolean) {
        // 何もしない
    }

    override fun onClick(aView: View) {
        // The second tab's click target is its whole row, tabNav2Layout, which holds both the text
        // and the icon; the first tab uses its text view alone.
        if (aView.id == R.id.tabNav1 || aView.id == R.id.tabNav2Layout) {
            val targetTab = if (aView.id == R.id.tabNav1) FirstPrefectureTab else SecondPrefectureTab
            // The flag is raised before changeTab so the emission that changeTab causes is treated
            // as a click.
            tabClicked = true
            prefectureViewModel.changeTab(this.requireContext(), targetTab, false)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.home_prefecture_flow_fragment, container, false)

        bindViews(root)
        // The animator's child indexes match the values showTabContent returns: 0, 1 and 2.
        contentAnimator = root.findViewById<View>(R.id.simple_content_animator) as ViewAnimator

        return root
    }

    override fun onDeferredCreate() {
        // Deferred creation is forwarded only to the child of the currently selected tab.
        findTabFragment(getCurrentTab())?.onDeferredCreate()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        updateErrorState(false)
        setViewVisible(true)

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        prefectureViewModel.tabFlow.onEach { (target, isFirstTimeLoading) ->

            target.isAreaSettingChanged(this@PrefectureFragment.requireContext())
            applyTabSelection(target)
            // isFirstTimeLoading is passed as isReload, so on a first load the child is replaced
            // even if one is already registered.
            val displayedPage = showTabContent(target, isFirstTimeLoading)
            contentAnimator?.displayedChild = displayedPage

            if(tabClicked) {
                // タブクリックのときだけ呼び出す
                tabClicked = false
                notifyTabSelected(target)
                // The fragment of the previously unselected tab receives the target's position;
                // for example, clicking the second tab makes the first tab's child get
                // onTabUnselected with the second tab's position.
                notifyTabSwitched(prefectureViewModel.unselectedTab, target)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        prefectureViewModel.areaSettingsLive.observe(viewLifecycleOwner) { settings ->
            firstTabText?.text = settings.prefectureTabName
        }

        // An EmptyAreaSettingData falls back to the "my area" string rather than a prefecture
        // name.
        prefectureViewModel.localAreaSettingsLive.observe(viewLifecycleOwner) { settings ->
            val value = when (settings) {
                is EmptyAreaSettingData -> getString(R.string.area_my_area)
                else -> {
                    settings.prefectureTabName
                }
            }
            secondTabText?.text = value
        }

        // Called after the collector and both observers are attached.
        prefectureViewModel.reloadTab(this@PrefectureFragment.requireContext(), false)

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restoring here, before the view exists, sets selectedTab in time for getCurrentTab calls
        // from onDeferredCreate and the flow collector.
        prefectureViewModel.restoreTab(this@PrefectureFragment.requireContext())
    }

    override fun onPageChanged(aPage: Int) {
        // childFragmentManager needs the fragment to be attached, so a detached fragment ignores
        // page changes.
        if (!isAdded) return
        findTabFragment(getCurrentTab())?.onPageChanged(aPage)
    }

    override fun onResumeVisible(isFirst: Boolean) {
        // Drops any click left pending, so emissions caused by this resume send no selection
        // callbacks.
        tabClicked = false

        if (isErrorShown) return

        val displayedChild = contentAnimator?.displayedChild

        // && binds tighter than ||. Example: page 1 (second tab with a setting) is shown but the
        // setting is now missing, or page 2 is shown but a setting now exists. The displayed page
        // is then stale, so the home screen is asked to show its floating nav and the reload is
        // skipped.
        if (displayedChild == 1 && AreaSettings.isPrefecture2Missing(this@PrefectureFragment.context)
            || displayedChild == 2 && !AreaSettings.isPrefecture2Missing(this@PrefectureFragment.context)
        ){
            // 表示中の画面が地域設定と合っていない場合はホーム側に任せる
            homeViewModel.showFloatingNav()
            return
        }

        // 地域のデータを更新
        prefectureViewModel.reloadTab(this@PrefectureFragment.requireContext(), true)

        val unselectedTab = prefectureViewModel.unselectedTab

        // 地域設定が変更された場合、今の表示が未選択のほうであれば強制的に削除
        findTabFragment(unselectedTab)?.let {
            // Only the unselected tab's child is removed. Once it is gone, showTabContent finds
            // nothing registered and creates a new child the next time that tab is shown.
            val shouldClear = unselectedTab.isAreaSettingChanged(this@PrefectureFragment.requireContext())
            if (shouldClear) {
                // commitAllowingStateLoss keeps the removal from throwing if the state has already
                // been saved.
                childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }

    }

    override fun getScrollView(): View? {
        val currentTab = getCurrentTab()
        // With no child in the current tab's container there is no scroll view to return.
        val fragment = findTabFragment(currentTab) ?: return null
        return fragment.getScrollView()
    }

    private fun bindViews(view: View) {
        firstTabText = view.findViewById(R.id.tabNav1)
        secondTabText = view.findViewById(R.id.tabNav2)
        tabIcon = view.findViewById(R.id.tabNavImg)
        val tabNav2Layout = view.findViewById<LinearLayout>(R.id.tabNav2Layout)
        firstTabIndicator = view.findViewById(R.id.indicator1)
        secondTabIndicator = view.findViewById(R.id.indicator2)

        // These are initial texts; the LiveData observers in onActivityCreated overwrite them
        // later.
        firstTabText?.text = FirstPrefectureTab.areaData?.prefectureTabName

        val areaData = SecondPrefectureTab.areaData
        val areaName = areaData?.prefectureTabName

        // The icon is shown only when the second tab has no area name and falls back to "my area".
        if (areaData == null || areaName == null) {
            secondTabText?.text = getString(R.string.area_my_area)
            tabIcon?.visibility = View.VISIBLE
        } else {
            secondTabText?.text = areaName
            tabIcon?.visibility = View.GONE
        }

        firstTabText?.setOnClickListener(this)
        tabNav2Layout?.setOnClickListener(this)

        // Dark mode uses one fixed header color; otherwise the color depends on this page's
        // pageIndex.
        val tabColorId = if (ContextUtils.isDarkModeEnabled()) {
            ContextUtils.getColorById(R.color.nt_header_tab_all)
        } else {
            AppColorUtil.getColorForPosition(pageIndex, requireContext())
        }
        firstTabText?.setTextColor(tabColorId)
        secondTabText?.setTextColor(tabColorId)
        firstTabIndicator?.setBackgroundColor(tabColorId)
        secondTabIndicator?.setBackgroundColor(tabColorId)
    }

    /**
     * 選択中のタブを取得する
     *
     * @return 選択中のタブ
     */
    private fun getCurrentTab(): PrefectureTab {
        return prefectureViewModel.selectedTab
    }

    private fun findTabFragment(tab: PrefectureTab): GalveTra? {
        val containerId = when (tab) {
            // The second tab's container follows the same missing-setting check as showTabContent,
            // so the lookup hits the container that method filled.
            SecondPrefectureTab -> if (AreaSettings.isPrefecture2Missing(context)) R.id.fragment_locl_area_setup_container else R.id.fragment_locl_container
            PrefectureTab.FirstPrefectureTab -> R.id.fragment_nine_area_container
        }
        // A lookup that throws, or finds a child that is not a GalveTra, gives null.
        return try {
            childFragmentManager.findFragmentById(containerId)
        } catch (e: Exception) {
            null
        } as? GalveTra
    }

    /**
     * タブの色などを変更
     *
     * @param currentTab 選択されているタブ
     */
    private fun applyTabSelection(currentTab: PrefectureTab) {
        val textColor = if (ContextUtils.isDarkModeEnabled()) {
            ContextUtils.getColorById(R.color.nt_header_tab_all)
        } else {
            // The color here is keyed by the page index, the same as in bindViews.
            AppColorUtil.getColorForPosition(pageIndex, requireContext())
        }
        // Fixed grey used for the unselected tab's text.
        val unSelectedColor = ContextCompat.getColor(requireContext(), R.color.head_news_grey)

        if (currentTab == PrefectureTab.SecondPrefectureTab) {
            secondTabIndicator?.visibility = View.VISIBLE
            firstTabIndicator?.visibility = View.GONE
            firstTabText?.setTextColor(unSelectedColor)
            secondTabText?.setTextColor(textColor)
            // The icon belongs to the second tab, so its selected state follows that tab.
            tabIcon?.isSelected = true
        } else if (currentTab == PrefectureTab.FirstPrefectureTab) {
            firstTabIndicator?.visibility = View.VISIBLE
            secondTabIndicator?.visibility = View.GONE
            firstTabText?.setTextColor(textColor)
            secondTabText?.setTextColor(unSelectedColor)
            tabIcon?.isSelected = false
        }
    }

    /**
     * 表示するフラグメントを切り替えます
     */
    private fun showTabContent(tab: PrefectureTab, isReload: Boolean): Int {
        // While the fragment is invisible no fragment work is done and 0 is returned, so the
        // animator shows the first page.
        if (!isVisible) return 0

        val targetId: Int
        val displayed: Int
        when (tab) {
            FirstPrefectureTab -> {
                displayed = 0
                targetId = R.id.fragment_nine_area_container
            }
            SecondPrefectureTab -> {
                val isMissing = AreaSettings.isPrefecture2Missing(context)
                targetId = if (isMissing) R.id.fragment_locl_area_setup_container else R.id.fragment_locl_container
                displayed = if (isMissing) 2 else 1
            }
        }

        val isRegistered = childFragmentManager.findFragmentById(targetId) != null
        // Without a reload an existing child is kept. Example: returning to the first tab after
        // its child was created returns 0 without replacing it.
        if (!isReload && isRegistered) return displayed

        val fragment = when (targetId) {
            // The argument 0 or 1 tells the list fragment which tab it serves.
            R.id.fragment_nine_area_container -> PrefectureListFragment.Companion.newInstance(0)
            R.id.fragment_locl_container -> PrefectureListFragment.Companion.newInstance(1)
            R.id.fragment_locl_area_setup_container -> PrefectureListNoSettingAreaOrNoLoginFragment()
            else -> PrefectureListFragment.Companion.newInstance(0)
        }

        // The transaction is executed right away, so findTabFragment calls later in the same
        // tabFlow emission, such as notifyTabSelected, already see the new child.
        childFragmentManager.beginTransaction()
            .replace(targetId, fragment, "prefecture")
            .commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()

        return displayed
    }

    /**
     * タブ選択時の処理
     *
     * @param tab 選択されたタブ
     */
    private fun notifyTabSelected(tab: PrefectureTab) {
        val fragment = findTabFragment(tab)
        // Children that do not implement TabSelectionListener are skipped.
        if (fragment is TabSelectionListener) {
            fragment.onTabSelected(tab.toPosition())
        }
    }

    /**
     * タブ非選択時の処理
     *
     * @param selectedTab   通知先のフラグメントのタブ
     * @param unselectedTab 位置を通知するタブ
     */
    private fun notifyTabSwitched(selectedTab: PrefectureTab, unselectedTab: PrefectureTab) {
        val currentFragment = findTabFragment(selectedTab)
        if (currentFragment is TabSelectionListener) {
            currentFragment.onTabUnselected(unselectedTab.toPosition())
        }
    }

    companion object {

        @JvmStatic
        fun createInstance(context: Context): GalveTra {
            // When no area setting exists at all, a PrefectureNoSettingFragment is returned
            // instead; callers get a GalveTra either way.
            return if (AreaSettings.hasAnyAreaSetting(context)) PrefectureFragment() else PrefectureNoSettingFragment()
        }
    }

}
