/*
 * Hosts the home screen: a category view pager, a child tab fragment, the action bar or overflow
 * menu, and a floating reload button that fades in and out. onCreate registers both view models as
 * lifecycle observers, and onCreateView inflates the binding. onViewCreated then wires the pager
 * listener and builds the adapter, posting its attachment to the pager, and subscribes to view
 * model streams for the rest of the view's life. The companion handlers take the fragment
 * explicitly and share three pieces of state: binding, pagerAdapter and pendingTabSelect. All
 * three are reset or cleared in onDestroyView, or by the page listener in the case of the flag.
 */
package jp.co.weltalin.android.news.v2.app.home

import adapter.HomePagerAdapter
import app.databinding.ActionViewBinding
import app.databinding.ViewPagerBinding
import android.animation.Animator
import android.animation.AnimatorInflater
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.analytics.ual.UalTracker
import app.context.ContextUtils
import app.text2.RequestParamsBuilder
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.setting.CategorySortFragment
import jp.co.weltalin.android.news.app.fragment.SettingFragment
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment
import jp.co.weltalin.android.news.app.view.pager.NewsViewPager
import jp.co.weltalin.android.news.libs.info.model.DeviceControlManager
import jp.co.weltalin.android.news.v2.ext.isEnabled
import feature.FeatureSwitch
import ui.main.CategoryTabFragment
import ui.main.SearchFragment

/**
 * メイン画面
 */
class HomeFragment : Fragment() {

    /**
     * Scoped to this fragment; lazy so it is first created in onCreate, once the fragment is
     * attached.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }
    /**
     * Taken from the activity's store, so every fragment of the same activity that asks for it
     * shares this instance, along with its page, tab, theme and refresh streams.
     */
    private val sharedViewModel: HomeActivityViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }
    /**
     * Built lazily from the activity; requireActivity throws if the first use happens while
     * detached. Only onAppealVisibilityChanged uses it.
     */
    private val deviceControlManager: DeviceControlManager by lazy {
        DeviceControlManager(requireActivity())
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so callbacks
     * arriving after the view is gone do nothing.
     */
    private var binding: ViewPagerBinding? = null
    /**
     * Created in onViewCreated but attached to the pager only later, when the posted
     * restoreInitialPage runs.
     */
    private var pagerAdapter: HomePagerAdapter? = null

    // Set when the page change comes from a tab selection rather than a swipe
    private var pendingTabSelect = false

    /**
     * Anchored to the overflow action view's button; each item click goes to onMenuItemSelected,
     * which always returns true, so the popup treats every click as handled.
     */
    private fun showOverflowMenu(anchorView: View) {
        val menu = PopupMenu(requireActivity(), anchorView)
        menu.menuInflater.inflate(R.menu.menu_overflow, menu.menu)
        menu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onMenuItemSelected(
                this,
                it
            )
        }
        menu.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-scoped view model also observes this fragment's lifecycle, not only the
        // activity's.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(sharedViewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_main, menu)
        // Search and reload are shown only when the switch is off, and the overflow item only when
        // it is on, so exactly one set of actions is visible; a new FeatureSwitch is built for
        // each check.
        menu.findItem(R.id.action_search).isVisible = !FeatureSwitch().isEnabled
        menu.findItem(R.id.action_reload).isVisible = !FeatureSwitch().isEnabled
        menu.findItem(R.id.action_ab_overflow).isVisible = FeatureSwitch().isEnabled
        // actionView is null when the item has no action layout; then no click listener is set and
        // the popup cannot be opened.
        menu.findItem(R.id.action_ab_overflow).actionView?.let { v ->
            ActionViewBinding.bind(v).let { b ->
                b.button.setOnClickListener { view -> onActionViewClicked(this, view) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root itself;
        // contentLayout is nullable, so the offset tag is set only when that view exists.
        binding = ViewPagerBinding.inflate(inflater, container, false).also { b ->
            b.contentLayout?.let { v ->
                UalTracker.setOffsetTag(v, resources.getDimension(R.dimen.statusbar_height))
            }
        }
        return binding?.root
    }

    /**
     * Drops the adapter and detaches it from the pager, then releases binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pagerAdapter = null
        // Must run before binding is nulled, since the pager is reachable only through the
        // binding.
        binding?.viewPager?.adapter = null
        binding = null
    }

    /**
     * Handled items return true; any other id, including the overflow item, falls through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                GeneralActivity.Builder(
                    requireActivity(),
                    SearchFragment::class.java
                )
                    .setFragmentArguments(SearchFragment.createArguments(true, false))
                    .start()
                viewModel.onSearchClick()
                return true
            }
            R.id.action_reload -> {
                // Shows the floating nav before the reload is requested, the same order used by
                // the popup's reload item and onReloadClicked.
                sharedViewModel.showFloatingNav()
                viewModel.onReloadClick()
                return true
            }
            android.R.id.home -> {
                GeneralActivity.Builder(
                    requireActivity(),
                    SettingMenuFragment::class.java
                ).setCanHomeUp(false)
                    .start()
                viewModel.onMenuClick()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Turned off in onPause and back on in onResume, so the adapter sees it true only while
        // the fragment is resumed.
        pagerAdapter?.commitEnabled = false
    }

    override fun onResume() {
        super.onResume()
        pagerAdapter?.commitEnabled = true
        // Hides the pager behind the close image; onAppealVisibilityChanged is the path that shows
        // the pager again.
        if (viewModel.needsTopicsUpdate) {
            binding?.viewPager?.visibility = View.GONE
            binding?.closeImage?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replace, not add, so re-running onViewCreated swaps the tab fragment instead of stacking
        // a second one in the forecast container.
        childFragmentManager.beginTransaction().replace(
            R.id.forecast,
            instantiate(
                requireActivity(),
                CategoryTabFragment::class.java.name, Bundle().apply {
                    putInt("key_first_index", 0)
                }
            ) as CategoryTabFragment
        ).commit()

        binding?.viewPager?.setOnNewsPagerListener(object :
            NewsViewPager.OnNewsPagerListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires on every scroll step; onReloadAppealAnimation ignores repeats while the
                // button is already visible.
                viewModel.showReloadAppeal(HomeViewModel.ReloadAppealAnimType.SHOW_FADE_IN_ANIM)
            }

            override fun onPageSelected(page: Int) {
                sharedViewModel.changePage(page)
                sharedViewModel.hideProgress()

                // 1 for a swipe, 0 when the change came from onTabSelected's posted selectPage.
                val isSwiped = if (!pendingTabSelect) 1 else 0
                // Uses the pager's current item rather than page, falling back to 0 without a
                // binding; categories must hold that index and its id must be non-null, or this
                // throws.
                val parentId = viewModel.categories.let { categories ->
                    categories[binding?.viewPager?.currentItem ?: 0]
                }.id
                // The page is reported 1-based: page 2 is sent as 3.
                viewModel.onTopicTapped(parentId!!, isSwiped, page + 1)
                // Cleared so the next change counts as a swipe unless onTabSelected sets the flag
                // again.
                pendingTabSelect = false
            }
        })

        pagerAdapter = HomePagerAdapter(
            requireActivity(),
            childFragmentManager
        ).apply {
            setCategories(viewModel.categories)
            // A missing or empty category argument resolves to position 0; otherwise getPositionOf
            // maps it to a pager position.
            val url = (HomeFragmentArgs.fromBundle(arguments ?: Bundle()).category ?: "").let { u ->
                if (u.isNotEmpty()) getPositionOf(u) else 0
            }

            // Position 0 is attached without delay, and any other position waits 500 ms. For
            // example, a category at position 3 is shown 500 ms later. A category that
            // getPositionOf maps to 0 also gets no delay.
            val delay = when (url) {
                0 -> 0L
                else -> 500L
            }
            // Even with zero delay the attachment is posted, so the pager has no adapter until the
            // main looper runs restoreInitialPage.
            Handler(
                Looper.getMainLooper()
            ).postDelayed({ restoreInitialPage(this@HomeFragment, url) }, delay)
        }
        if (null != savedInstanceState) {
            // Runs before the posted restoreInitialPage attaches the adapter, which then sets the
            // position again.
            binding?.viewPager?.setCurrentItem(0, false)
        }
        (activity as? AppCompatActivity)?.let { v ->
            v.supportActionBar?.let { bar ->
                bar.setDisplayShowTitleEnabled(false)
                bar.setDisplayUseLogoEnabled(true)
                // Replaces the title with the logo in the support action bar; nothing changes if
                // the activity is not an AppCompatActivity or has no bar.
                bar.setLogo(R.drawable.ic_logo)
            }
            // Only dark mode recolours the status bar, action bar, icon and tabs here; themeColor
            // updates later repaint the icon and tabs through onStatusBarColorChanged.
            if (ContextUtils.isDarkModeEnabled()) {
                v.window.statusBarColor = ContextUtils.getColorById(R.color.actionbar_bg_color_dark)
                v.supportActionBar?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextUtils.getColorById(
                            R.color.actionbar_bg_color_dark
                        )
                    )
                )
                binding?.iconImage?.setColorFilter(ContextUtils.getColorById(R.color.colorPrimary))
                binding?.tabLayout?.setBackgroundColor(ContextUtils.getColorById(R.color.actionbar_bg_color_dark))
            }
        }
        // Reports page 0 to the shared model before any pager selection happens.
        sharedViewModel.changePage(0)
        sharedViewModel.hideProgress()
        // Without this, neither onCreateOptionsMenu nor onOptionsItemSelected is called for this
        // fragment.
        setHasOptionsMenu(true)

        // Each subscription is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // while the fragment itself lives on.
        sharedViewModel.themeColor.observeNewValues(
            viewLifecycleOwner,
            Observer { onStatusBarColorChanged(this, it) })

        binding?.iconImage?.setOnClickListener { v -> onSettingsClicked(this, v) }

        sharedViewModel.selectedIndex.observeNewValues(
            viewLifecycleOwner,
            Observer { onTabSelected(this, it) })

        sharedViewModel.resetRequest.observeNewValues(
            viewLifecycleOwner,
            Observer { openSettingsFromObserver(this, it) })

        sharedViewModel.bottomVisibility.observeNewValues(viewLifecycleOwner, Observer {
            // The emitted value is applied directly, so it must be a View visibility constant.
            binding?.divider?.visibility = it
        })

        // onRefreshRequested reloads topics for any value; true also records a pull-reload click.
        sharedViewModel.floatingNavHidden.observeNewValues(
            viewLifecycleOwner,
            Observer { onRefreshRequested(this, it) })

        sharedViewModel.refreshRequest.observeNewValues(
            viewLifecycleOwner,
            Observer { onAdapterRefresh(this, it) })

        sharedViewModel.menuRequest.observeNewValues(
            viewLifecycleOwner,
            Observer { onScrollToTopRequested(this, it) })

        viewModel.needsRefresh.observe(viewLifecycleOwner) { onAppealVisibilityChanged(this, it) }

        viewModel.updateAvailable.observe(viewLifecycleOwner) {
            onPagesVisibilityChanged(
                this,
                it
            )
        }

        sharedViewModel.scrollEvent.observeNewValues(viewLifecycleOwner, Observer {
            // Only the second element of the emitted pair reaches the view model.
            viewModel.onTouchEvent(it.second)
        })
        sharedViewModel.closeRequest.observeNewValues(viewLifecycleOwner, Observer {
            viewModel.showReloadAppeal(HomeViewModel.ReloadAppealAnimType.SHOW_FADE_IN_ANIM)
        })
        viewModel.reloadAppealAnimType.observe(viewLifecycleOwner) {
            onReloadAppealAnimation(
                this,
                it
            )
        }
        // Click handlers sit in the companion and receive the fragment explicitly, as the menu and
        // icon handlers do.
        binding?.actionButton?.setOnClickListener { v -> onReloadClicked(this, v) }
    }

    companion object {

        private fun onActionViewClicked(fragment: HomeFragment, view: View) {
            fragment.showOverflowMenu(view)
        }

        /**
         * The Unit value is ignored. This flushes the tab sensor, while onSettingsClicked resets
         * it, and opens the sort screen with argument 1, while the icon path passes none.
         */
        private fun openSettingsFromObserver(fragment: HomeFragment, index: Unit) {
            fragment.viewModel.flushTabSensor()
            val bundle = CategorySortFragment.createArguments(1)
            GeneralActivity.Builder(
                fragment.requireActivity(),
                CategorySortFragment::class.java
            )
                .setFragmentArguments(bundle)
                .start()
        }

        private fun onRefreshRequested(fragment: HomeFragment, z: Boolean) {
            if (z) {
                fragment.viewModel.onPullReloadClick()
            }
            // Runs for both true and false values.
            fragment.viewModel.loadTopics(true)
            fragment.viewModel.refreshUtility(true)
        }

        private fun onAdapterRefresh(fragment: HomeFragment, it: Unit) {
            // Rebuilds pages from the current categories; nothing happens if the adapter is gone.
            fragment.pagerAdapter?.updatePages(
                fragment.binding?.viewPager,
                fragment.viewModel.categories
            )
        }

        private fun onScrollToTopRequested(fragment: HomeFragment, it: Unit) {
            // Jumps without animation; if the page changes, onPageSelected reports it as a swipe
            // because pendingTabSelect stays false.
            fragment.binding?.viewPager?.setCurrentItem(0, false)
            fragment.viewModel.showReloadAppeal(HomeViewModel.ReloadAppealAnimType.SHOW_FADE_IN_ANIM)
        }

        private fun onAppealVisibilityChanged(fragment: HomeFragment, b: Boolean?) {
            // Null emissions are ignored.
            if (b == null) {
                return
            }

            // Acts when the value is true or the pager is hidden. A false value with the pager
            // visible does nothing, but after onResume hid the pager even false brings it back.
            if (b || fragment.binding?.viewPager?.visibility != View.VISIBLE) {
                fragment.binding?.viewPager?.visibility = View.VISIBLE
                fragment.binding?.closeImage?.visibility = View.GONE

                fragment.pagerAdapter?.notifyPagerChanged(fragment.binding?.viewPager)

                fragment.deviceControlManager.refresh(true)
            }
        }

        /**
         * Apart from the null check the value is unused: true and false both mark every current
         * page as loading.
         */
        private fun onPagesVisibilityChanged(fragment: HomeFragment, b: Boolean?) {
            if (b == null) {
                return
            }

            fragment.pagerAdapter?.currentPageItems?.forEach {
                it.onLoadingChanged(true)
            }
        }

        private fun onReloadAppealAnimation(fragment: HomeFragment, type: HomeViewModel.ReloadAppealAnimType?) {
            if (type == null) {
                return
            }
            when (type) {
                HomeViewModel.ReloadAppealAnimType.SHOW_FADE_IN_ANIM -> {
                    // Fades in only from a non-visible state so repeated requests don't restart
                    // it; the button is made visible before the animator starts.
                    if (fragment.binding?.actionButton != null && fragment.binding?.actionButton?.visibility != View.VISIBLE) {
                        fragment.binding?.actionButton?.visibility = View.VISIBLE
                        AnimatorInflater.loadAnimator(fragment.context,
                            R.animator.reload_appeal_fade_in_anim
                        ).also {
                            it.setTarget(fragment.binding?.actionButton)
                            it.start()
                        }
                    }
                }
                HomeViewModel.ReloadAppealAnimType.HIDE_FADE_OUT_ANIM -> {
                    // Fades out only from the visible state; the button becomes GONE when the
                    // animation ends, through the listener, not here.
                    if (fragment.binding?.actionButton != null && fragment.binding?.actionButton?.visibility == View.VISIBLE) {
                        AnimatorInflater.loadAnimator(fragment.context,
                            R.animator.reload_appeal_fade_out_anim
                        ).also {
                            it.setTarget(fragment.binding?.actionButton)
                            it.addListener(HideOnAnimationEndListener(fragment))
                            it.start()
                        }
                    }
                }
                // Hides at once without animation.
                HomeViewModel.ReloadAppealAnimType.HIDE -> {
                    fragment.binding?.actionButton?.visibility = View.GONE
                }
            }
        }

        private fun onReloadClicked(fragment: HomeFragment, view: View) {
            fragment.sharedViewModel.showFloatingNav()
            fragment.viewModel.onBottomReloadClick()
        }

        private fun restoreInitialPage(fragment: HomeFragment, i: Int) {
            // Returns when the view was destroyed before the post ran, since onDestroyView nulls
            // the adapter.
            val adapter = fragment.pagerAdapter ?: return
            fragment.binding?.viewPager?.adapter = adapter
            // Sets the item after the adapter is attached, without animation.
            fragment.binding?.viewPager?.setCurrentItem(i, false)
        }

        private fun onStatusBarColorChanged(fragment: HomeFragment, i: Int) {
            // In dark mode the icon keeps colorPrimary and ignores the emitted colour; the tab
            // background always takes it.
            if (ContextUtils.isDarkModeEnabled()) {
                fragment.binding?.iconImage?.setColorFilter(
                    ContextUtils.getColorById(
                        R.color.colorPrimary
                    )
                )
            } else
                fragment.binding?.iconImage?.setColorFilter(i)
            fragment.binding?.tabLayout?.setBackgroundColor(i)
        }

        /**
         * Resets the tab sensor and opens the sort screen with no arguments.
         */
        private fun onSettingsClicked(fragment: HomeFragment, view: View) {
            fragment.viewModel.resetTabSensor()
            GeneralActivity.Builder(
                fragment.requireActivity(),
                CategorySortFragment::class.java
            )
                .start()
        }

        /**
         * Reselecting the current tab scrolls that page to the top; any other index posts a smooth
         * page change. Without a binding the post still happens and selectPage then does nothing.
         */
        private fun onTabSelected(fragment: HomeFragment, i: Int) {
            fragment.binding?.viewPager?.let {
                if (it.currentItem == i) {
                    fragment.pagerAdapter?.getFragmentAt(i)?.scrollToTop()
                    // Keeps the branch non-null, so a null from getFragmentAt or scrollToTop
                    // doesn't fall through to the elvis and post a page change.
                    Unit
                } else {
                    Handler(Looper.getMainLooper()).post { selectPage(fragment, i) }
                }
            } ?: Handler(
                Looper.getMainLooper()
            ).post { selectPage(fragment, i) }
            // Set after the page change is posted, so the flag is already true when the posted
            // setCurrentItem fires onPageSelected, which then reports the change as a tab
            // selection and clears it. Reselecting the current tab leaves it false.
            fragment.pendingTabSelect = fragment.binding?.viewPager?.currentItem != i
        }

        private fun selectPage(fragment: HomeFragment, index: Int) {
            // Animated, unlike the jumps in restoreInitialPage and onScrollToTopRequested.
            fragment.binding?.viewPager?.setCurrentItem(index, true)
        }

        /**
         * Returns true for every item, matched or not; the reload, search and menu items repeat
         * the onOptionsItemSelected actions.
         */
        private fun onMenuItemSelected(fragment: HomeFragment, it: MenuItem): Boolean {
            when (it.itemId) {
                R.id.menu_reselect -> fragment.sharedViewModel.requestReselect()
                R.id.menu_setting -> {
                    GeneralActivity.Builder(
                        fragment.requireActivity(),
                        SettingFragment::class.java
                    ).setCanHomeUp(false)
                        .start()
                }
                R.id.action_menu -> {
                    GeneralActivity.Builder(
                        fragment.requireActivity(),
                        SettingMenuFragment::class.java
                    ).setCanHomeUp(false)
                        .start()
                    fragment.viewModel.onMenuClick()
                }
                R.id.action_search -> {
                    GeneralActivity.Builder(
                        fragment.requireActivity(),
                        SearchFragment::class.java
                    )
                        .setFragmentArguments(SearchFragment.createArguments(true, false))
                        .start()
                    fragment.viewModel.onSearchClick()
                }
                R.id.menu_reload -> {
                    fragment.sharedViewModel.showFloatingNav()
                    fragment.viewModel.onReloadClick()
                }
                R.id.action_id -> {
                    // Opens the browser with RequestParamsBuilder.label and a script path; no view
                    // model call follows.
                    BrowserActivity.startBrowserWithSpace(
                        fragment.requireActivity(),
                        RequestParamsBuilder.label,
                        false,
                        null,
                        "js/feedback-auto-fill.js"
                    )
                }
            }
            return true
        }
    }

    /**
     * Holds the fragment until the fade-out ends; only the end callback does anything.
     */
    private class HideOnAnimationEndListener(
        private val fragment: HomeFragment
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(anim: Animator) {}

        override fun onAnimationEnd(anim: Animator) {
            // Reads binding when the animation ends, so nothing happens if the view was destroyed
            // meanwhile.
            fragment.binding?.actionButton?.visibility = View.GONE
        }

        override fun onAnimationCancel(anim: Animator) {}

        override fun onAnimationRepeat(anim: Animator) {}
    }
}
