/*
 * Builds a two-tab user page: the comment tab, where `selectedTab` holds `LightTextColors`, hosts
 * `MyProfileFragment`, and the history tab, `DarkTextColors`, hosts `MyHistoryFragment`. Nearly
 * every click, menu item and back or up event first logs under the currently selected tab, to
 * `myPageViewModel` or `myViewModel`, then navigates or reloads. `onCreate` attaches the page view
 * model to the fragment lifecycle, and `onCreateView` inflates the binding that `onDestroyView`
 * clears. `onViewCreated` registers the view-state, profile and URL observers, then
 * `onActivityCreated` wires the tab clicks and sets the starting tab. Every view access goes
 * through the nullable `binding`.
 */
package jp.co.weltalin.android.news.v2.app.mypage.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import app.databinding.ActionViewBinding
import app.databinding.NestedCoordinatorBinding
import app.text2.RequestParamsBuilder

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.SettingFragment
import jp.co.weltalin.android.news.app.fragment.dialog.ReviewDialogFragment
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment
import jp.co.weltalin.android.news.libs.action.ActivityEventListener
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.mypage.MyPageViewModel
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyHistorySensor
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyViewModel
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.view.MyHistoryFragment
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.view.MyProfileFragment
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationViewModel
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import jp.co.weltalin.android.news.v2.domain.TextColorTheme
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.ext.isEnabled

import kotlinx.coroutines.launch

import feature.FeatureSwitch
import ui.main.SearchFragment

class MyPageFragment : Fragment(), ActivityEventListener {

    /**
     * Scoped to this fragment, so the two `viewModels` are recreated with it, while the two
     * `activityViewModels` below are shared with the host activity and its other fragments.
     */
    private val myPageViewModel by viewModels<MyPageViewModel>()
    private val myViewModel by viewModels<MyViewModel>()
    private val navigationViewModel by activityViewModels<NavigationViewModel>()
    private val homeViewModel by activityViewModels<HomeActivityViewModel>()
    /**
     * Set only between `onCreateView` and `onDestroyView`, so callbacks that fire outside that
     * window find null and touch no views.
     */
    private var binding: NestedCoordinatorBinding? = null

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. URLs collected from `urlFlow` in `onViewCreated` are
     * launched through it.
     */
    private val browserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBrowserResult(result)
        }

    /**
     * Logs the icon click under the active tab, then hands the profile-edit URL to the view model.
     * The `urlFlow` collector opens it in `BrowserActivity`, and returning from there reloads the
     * page through `onBrowserResult`.
     */
    private fun onIconClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.ICON)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.ICON)
            }
            else -> { }
        }
        myPageViewModel.onUrlClicked(getString(R.string.news_app_my_profile_edit_url))
    }
    /**
     * Same path as `onIconClick`, and it opens the same edit URL, but it logs the `EDIT` item
     * instead of `ICON`.
     */
    private fun onEditClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.EDIT)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.EDIT)
            }
            else -> { }
        }
        myPageViewModel.onUrlClicked(getString(R.string.news_app_my_profile_edit_url))
    }
    /**
     * Logs, then starts the login flow. `onSyncBrowserResult` receives its boolean outcome.
     */
    private fun onSyncLoginClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.LOGIN)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.LOGIN)
            }
            else -> { }
        }
        // The callback runs only after the login flow reports back, so the sync browser opens only
        // on a successful login.
        OldCybeVio.login(requireActivity()) { onSyncBrowserResult(it) }
    }
    /**
     * Reached from the action view of the account-settings item in the logged-in options menu. It
     * logs `CHANGE_ID` and opens account settings.
     */
    private fun onLoginClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.CHANGE_ID)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.CHANGE_ID)
            }
            else -> { }
        }
        OldCybeVio.openAccountSettings(activity)
    }
    /**
     * A null view is ignored, because the popup needs an anchor.
     */
    private fun onMoreClick(view: View?) {
        view?.let {
            showPopupMenu(it)
        }
    }
    /**
     * The result code and data are ignored. Any return from the browser reloads the page with
     * `false`, the same flag used when the floating navigation hides.
     */
    private fun onBrowserResult(result: ActivityResult) {
        myPageViewModel.reloadMyPage(false)
    }

    /**
     * On `false` nothing happens. On `true` the sync browser opens and the attempt is recorded
     * with `LoginPromotionPolicy`.
     */
    private fun onSyncBrowserResult(result: Boolean) {
        if (result) {
            startActivity(CybeVio.syncBrowserActivityIntent())
            LoginPromotionPolicy().checkTriedSyncBrowserLogin()
        }
    }

    /**
     * The menu resource is chosen from the login state each time the popup opens, so it reflects a
     * login or logout that happened since the last time.
     */
    private fun showPopupMenu(anchorView: View) {
        val popupMenu = PopupMenu(requireActivity(), anchorView)
        if (CybeVio.isLogin()) {
            popupMenu.menuInflater.inflate(R.menu.menu_my_profile, popupMenu.menu)
        } else {
            popupMenu.menuInflater.inflate(R.menu.menu_my_page_not_login, popupMenu.menu)
        }
        popupMenu.setOnMenuItemClickListener { item -> onPopupMenuItemClick(item) }
        popupMenu.show()
    }
    /**
     * Shared by the popup and by `onOptionsItemSelected`, so each item behaves the same from
     * either place. It returns `true` for every id, including ones that no branch matches.
     */
    private fun onPopupMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_feedback -> {
                BrowserActivity.startBrowserWithSpace(requireActivity(), RequestParamsBuilder.label,
                    false, null, "js/feedback-auto-fill.js")
            }
            // Opens account settings first and logs `CHANGE_ID` afterwards. This is the reverse of
            // `onLoginClick`, which logs before opening.
            R.id.menu_accountsettings -> {
                OldCybeVio.openAccountSettings(activity)
                when (myPageViewModel.selectedTab.value) {
                    is TextColorTheme.LightTextColors -> {
                        myPageViewModel.logItemClick(MyProfileUlt.CHANGE_ID)
                    }
                    is TextColorTheme.DarkTextColors -> {
                        myViewModel.logUlt(MyHistorySensor.ULT.CHANGE_ID)
                    }
                    else -> { }
                }
            }
            R.id.menu_setting -> {
                GeneralActivity
                    .Builder(requireActivity(), SettingFragment::class.java)
                    .setCanHomeUp(false)
                    .start()
            }
            // The comment tab reloads the whole page with `true`. The history tab reloads only the
            // profile header and refreshes the history list with `true`. The floating-navigation
            // path below uses `false` for the same calls.
            R.id.menu_refresh -> {
                when (myPageViewModel.selectedTab.value) {
                    is TextColorTheme.LightTextColors -> {
                        myPageViewModel.reloadMyPage(true)
                    }
                    is TextColorTheme.DarkTextColors -> {
                        myPageViewModel.reloadUserProfile()
                        myViewModel.onPullToRefresh(true)
                    }
                    else -> { }
                }
            }
            // The two flags are set in `onActivityCreated` from whether the fragment has
            // arguments. If either is set, the home view model is asked to reselect. Otherwise
            // `NavigationActivity` is started with `NEW_TASK` and `CLEAR_TOP`, which removes
            // activities above an existing instance of it in the task.
            R.id.menu_app_feedback -> {
                if (myPageViewModel.isLogSent || myViewModel.isAnimationPending()) {
                    homeViewModel.requestReselect()
                } else {
                    val intent = Intent(requireContext(), NavigationActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
            R.id.action_search -> {
                GeneralActivity
                    .Builder(requireActivity(), SearchFragment::class.java)
                    .setFragmentArguments(
                        SearchFragment.createArguments(
                            true,
                            false
                        )
                    )
                    .start()
            }
            // Opens the settings menu screen without home-up, then logs `MENU` under the active
            // tab.
            R.id.menu_sync -> {
                GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java).setCanHomeUp(false).start()
                when (myPageViewModel.selectedTab.value) {
                    is TextColorTheme.LightTextColors -> {
                        myPageViewModel.logItemClick(MyProfileUlt.MENU)
                    }
                    is TextColorTheme.DarkTextColors -> {
                        myViewModel.logUlt(MyHistorySensor.ULT.MENU)
                    }
                    else -> { }
                }
            }
        }
        return true
    }

    /**
     * Logs under the tab being left, because `selectedTab` still holds the old value. It then
     * switches to the comment tab, and the `selectedTab` observer swaps the child fragments.
     */
    private fun onCommentTabClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.TAB_COMMENT)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.TAB_COMMENT)
            }
            else -> { }
        }
        myPageViewModel.setTheme(TextColorTheme.LightTextColors)
    }
    /**
     * Mirror of `onCommentTabClick`: logs under the current tab, then switches to the history tab.
     */
    private fun onHistoryTabClick(view: View?) {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.TAB_HISTORY)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.TAB_HISTORY)
            }
            else -> { }
        }
        myPageViewModel.setTheme(TextColorTheme.DarkTextColors)
    }
    /**
     * The retry caption is visible only when a `FullError` is retryable. It makes the view model
     * re-run its login-state handling.
     */
    private fun onRetryClick(view: View?) {
        myPageViewModel.onLoginStateChanged()
    }

    /**
     * Runs after `onViewCreated`, so `binding` is already set when the listeners are wired here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.footer?.setOnClickListener(::onCommentTabClick)
        binding?.actionBar?.setOnClickListener(::onHistoryTabClick)
        binding?.includedBinding?.captionText?.setOnClickListener(::onRetryClick)
        // Each emission recolors the header, shows `separator` only for the comment tab and
        // `divider` only for the history tab, and then swaps the child fragment.
        myPageViewModel.selectedTab.observe(viewLifecycleOwner) { theme ->
            binding?.dateText?.setTextColor(ContextCompat.getColor(requireContext(), theme.commentTextColor))
            binding?.authorText?.setTextColor(ContextCompat.getColor(requireContext(), theme.commentTextColor))
            binding?.labelText?.setTextColor(ContextCompat.getColor(requireContext(), theme.historyTextColor))
            binding?.separator?.visibility = if (theme is TextColorTheme.LightTextColors) View.VISIBLE else View.GONE
            binding?.divider?.visibility = if (theme is TextColorTheme.DarkTextColors) View.VISIBLE else View.GONE

            val isCommentTab = theme is TextColorTheme.LightTextColors
            // The tags let a fragment that was added earlier be found again and shown rather than
            // recreated. For example, going from history to comments to history adds
            // `MyProfileFragment`, then shows the existing `MyHistoryFragment` and hides the
            // profile fragment.
            val tag = if (isCommentTab) "tag_my_profile_fragment" else "tag_my_history_fragment"
            val fragment = childFragmentManager.findFragmentByTag(tag)
                ?: if (isCommentTab) { MyProfileFragment() } else { MyHistoryFragment() }
            binding?.progressBar?.visibility = View.GONE

            val transaction = childFragmentManager.beginTransaction()
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(
                    R.id.container,
                    fragment,
                    tag
                )
            }
            // Hides every other added child in the same transaction, so only one tab's fragment is
            // visible after the commit.
            childFragmentManager.fragments.forEach {
                if (it != fragment && it.isAdded) {
                    transaction.hide(it)
                }
            }
            transaction.commit()

            // Both view models are told which tab is active. Exactly one of the two gets `true`,
            // unless the theme is neither subtype.
            myPageViewModel.onCommentTabSelected(isCommentTab)
            myViewModel.onHistoryTabSelected(theme is TextColorTheme.DarkTextColors)
        }
        // Arguments being present is the only input to these two flags, which pick the
        // `menu_app_feedback` branch.
        if (arguments != null) {
            myPageViewModel.setLogSent(true)
            myViewModel.setAnimationPending(true)
        } else {
            myPageViewModel.setLogSent(false)
            myViewModel.setAnimationPending(false)
        }
        // Called after the `selectedTab` observer is registered, which sets the history tab as the
        // starting tab each time this method runs.
        myPageViewModel.setTheme(TextColorTheme.DarkTextColors)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, `onCreateOptionsMenu` and `onOptionsItemSelected` would not be called for
        // this fragment.
        setHasOptionsMenu(true)
        // Observes the fragment lifecycle rather than the view lifecycle, so the view model keeps
        // receiving events while the view is destroyed and recreated.
        lifecycle.addObserver(myPageViewModel)
    }

    /**
     * With the switch on, the settings menu is used, and its visible items depend on the switch
     * again. With it off, the menu depends on the login state, and only the logged-in menu wires
     * an action view.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (FeatureSwitch().isEnabled()) {
            inflater.inflate(R.menu.menu_my_page_settings, menu)
            menu.findItem(R.id.action_search).isVisible = !FeatureSwitch().isEnabled()
            menu.findItem(R.id.menu_reload).isVisible = !FeatureSwitch().isEnabled()
            menu.findItem(R.id.menu_more).isVisible = FeatureSwitch().isEnabled()
            // A null action view is skipped, so the more button gets its click listener only when
            // the item has an action layout.
            val actionView = menu.findItem(R.id.menu_more).actionView
            if (actionView != null) {
                ActionViewBinding.bind(actionView).button.setOnClickListener(::onMoreClick)
            }
        } else {
            if (CybeVio.isLogin()) {
                inflater.inflate(R.menu.menu_my_profile, menu)
                menu.findItem(R.id.menu_accountsettings)?.actionView?.setOnClickListener(::onLoginClick)
            } else {
                inflater.inflate(R.menu.menu_my_profile_not_login, menu)
            }
        }
    }

    /**
     * The binding is created here and cleared in `onDestroyView`. The root is returned as the
     * fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =  NestedCoordinatorBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the settings menu and consumes the click. The menu's other items are handled
            // as the popup's are.
            android.R.id.home -> {
                when (myPageViewModel.selectedTab.value) {
                    is TextColorTheme.LightTextColors -> {
                        myPageViewModel.logItemClick(MyProfileUlt.MENU)
                    }
                    is TextColorTheme.DarkTextColors -> {
                        myViewModel.logUlt(MyHistorySensor.ULT.MENU)
                    }
                    else -> { }
                }
                GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java).setCanHomeUp(false).start()
                return true
            }
            // These ids share the popup handling. Any other id goes to `super`.
            R.id.menu_feedback, R.id.menu_accountsettings, R.id.menu_setting, R.id.menu_refresh,
            R.id.menu_app_feedback, R.id.action_search, R.id.menu_sync -> return onPopupMenuItemClick(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tells the page view model which tab is active and loads history with `true` only when the
     * history tab is selected. If `selectedTab` has no value yet, neither load runs.
     */
    override fun onResume() {
        super.onResume()
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.onResume(true, requireActivity())
                myViewModel.load(false)
            }
            is TextColorTheme.DarkTextColors -> {
                myPageViewModel.onResume(false, requireActivity())
                myViewModel.load(true)
            }
            else -> { }
        }
        // Rebuilds the options menu so its login-dependent items and resources match the current
        // state after returning to this screen.
        activity?.invalidateOptionsMenu()
        // When the view model reports changed settings, the host is asked to select the
        // reload-home bottom navigation item.
        if (myPageViewModel.isSettingsChanged()) {
            homeViewModel.setBottomNavMenuId(R.id.action_reload_home)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)
            setTitle(R.string.news_app_my_page)
        }

        // The home view model is asked to show progress and apply its theme color each time the
        // view is created.
        homeViewModel.showProgress()
        homeViewModel.applyThemeColor()

        // Handles back from the host. It logs `BACK_KEY` for either tab, and only on the history
        // tab it may show the review dialog.
        homeViewModel.dismissRequest.observeNewValues(viewLifecycleOwner) {
            when (myPageViewModel.selectedTab.value) {
                is TextColorTheme.LightTextColors -> {
                    myPageViewModel.logItemClick(MyProfileUlt.BACK_KEY)
                }
                is TextColorTheme.DarkTextColors -> {
                    myViewModel.logUlt(MyHistorySensor.ULT.BACK_KEY)
                    if (myViewModel.isReviewReady()) {
                        // The dialog goes to the activity's fragment manager, not the child one.
                        // It is committed allowing state loss so the commit does not throw if
                        // state was already saved.
                        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
                        val pref = ReviewDialogFragment().apply {
                            arguments = ReviewDialogFragment.createArguments("my")
                        }
                        fragmentTransaction.add(pref, "")
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                }
                else -> { }
            }
        }
        // Reloads the active tab without the refresh flag whenever the host reports the floating
        // navigation hidden.
        homeViewModel.floatingNavHidden.observeNewValues(viewLifecycleOwner) {
            when (myPageViewModel.selectedTab.value) {
                is TextColorTheme.LightTextColors -> {
                    myPageViewModel.reloadMyPage(false)
                }
                is TextColorTheme.DarkTextColors -> {
                    myPageViewModel.reloadUserProfile()
                    myViewModel.onPullToRefresh(false)
                }
                else -> { }
            }
        }

        // Logged-out layout: the profile block is hidden, the prompt is shown with a zero comment
        // count, and the subtitle starts the sync login.
        myPageViewModel.loginEventData.observe(viewLifecycleOwner) {
            binding?.constraintLayout?.visibility = View.GONE
            binding?.linearLayout?.visibility = View.VISIBLE
            binding?.authorText?.text = getString(R.string.n_posted_comment, "0")
            binding?.subtitleText?.setOnClickListener(::onSyncLoginClick)
        }
        // Logged-in layout. The icon and title open the edit URL, and the navigation view model
        // reloads its page icon.
        myPageViewModel.userProfile.observe(viewLifecycleOwner) { userProfile ->
            binding?.constraintLayout?.visibility = View.VISIBLE
            binding?.linearLayout?.visibility = View.GONE
            binding?.imageView?.loadUrlCropped(userProfile.iconUrl)
            binding?.shareText?.text = userProfile.name
            // An empty description gets no padding. Otherwise the top padding comes from the
            // description dimension and the bottom padding from the icon-size dimension.
            if (userProfile.description.isEmpty()) {
                binding?.commentText?.setPadding(0, 0, 0, 0)
            } else {
                // `getDimension` returns pixels as a float, and `toInt` truncates it, so 12.6 px
                // becomes 12.
                val displayDp = resources.getDimension(R.dimen.my_page_fragment_description_padding_top).toInt()
                val iconDp = resources.getDimension(R.dimen.my_page_fragment_icon_image_size).toInt()
                binding?.commentText?.setPadding(0, displayDp, 0, iconDp)
            }
            binding?.commentText?.text = userProfile.description
            binding?.authorText?.text = getString(R.string.n_posted_comment, userProfile.postedCommentCount)
            binding?.imageView?.setOnClickListener(::onIconClick)
            binding?.titleText?.setOnClickListener(::onEditClick)
            navigationViewModel.loadMyPageIcon()
        }
        // `Loading` shows only the spinner. `Idle` and `Success` show the tab container and app
        // bar. `FullError` shows the scrollable error view with its title, image, optional
        // description and a retry caption only if the error is retryable.
        myPageViewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is MyPageViewModel.ViewState.Loading -> {
                    binding?.progressBar?.visibility = View.VISIBLE
                    binding?.scrollView?.visibility = View.GONE
                    binding?.container?.visibility = View.GONE
                    binding?.appBar?.visibility = View.GONE
                }
                is MyPageViewModel.ViewState.Idle, is MyPageViewModel.ViewState.Success -> {
                    binding?.progressBar?.visibility = View.GONE
                    binding?.scrollView?.visibility = View.GONE
                    binding?.container?.visibility = View.VISIBLE
                    binding?.appBar?.visibility = View.VISIBLE
                }
                is MyPageViewModel.ViewState.FullError -> {
                    binding?.progressBar?.visibility = View.GONE
                    binding?.container?.visibility = View.GONE
                    binding?.scrollView?.visibility = View.VISIBLE
                    binding?.appBar?.visibility = View.GONE
                    val error = state.error
                    binding?.includedBinding?.bodyText?.setText(error.title)
                    binding?.includedBinding?.imageView?.setImageResource(error.largeImage)
                    if (error.hasDescription()) {
                        binding?.includedBinding?.headlineText?.setText(error.description)
                        binding?.includedBinding?.headlineText?.visibility = View.VISIBLE
                    } else {
                        binding?.includedBinding?.headlineText?.visibility = View.GONE
                    }
                    binding?.includedBinding?.captionText?.visibility = if (error.retryable) View.VISIBLE else View.GONE
                }
                // Refreshing and NoData leave the views as they are.
                else -> Unit
            }
        }
        // Any emission of the history loading state, whatever its value, reloads the profile
        // header.
        myViewModel.getLoadingState().observe(viewLifecycleOwner) {
            myPageViewModel.reloadUserProfile()
        }
        // ViewModelから流れてきたURLをブラウザで開く
        lifecycleScope.launch {
            // Collection runs only while the view is at least `STARTED` and is cancelled when the
            // view lifecycle is destroyed. Each emitted URL launches `BrowserActivity` through
            // `browserLauncher`.
            myPageViewModel.urlFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect { url ->
                browserLauncher.launch(BrowserActivity.createIntent(activity, url, false))
            }
        }
    }

    /**
     * Logs `BACK_KEY` for the active tab and returns `false` in every case.
     */
    override fun isEventActive(): Boolean {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.BACK_KEY)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.BACK_KEY)
            }
            else -> { }
        }
        return false
    }

    /**
     * Logs `HOME_UP`, finishes the host activity and returns `true`.
     */
    override fun isEventConsumed(): Boolean {
        when (myPageViewModel.selectedTab.value) {
            is TextColorTheme.LightTextColors -> {
                myPageViewModel.logItemClick(MyProfileUlt.HOME_UP)
            }
            is TextColorTheme.DarkTextColors -> {
                myViewModel.logUlt(MyHistorySensor.ULT.HOME_UP)
            }
            else -> { }
        }
        activity?.finish()
        return true
    }
}
