/*
 * Shows the video channel list in a RecyclerView backed by VideoAdapter, filled from
 * VideoViewModel.items and paged through loadMore when the end is reached. Clicks route by item
 * type: articles open the detail screen, spot items go to SpotClickHandler, and an error row
 * triggers a refresh. Live-player full-screen requests go to the activity-scoped
 * HomeActivityViewModel. The binding exists only between onCreateView and onDestroyView.
 * loadInitial is called from both onViewCreated and onResume and relies on the view model to skip
 * repeats.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.databinding.ActionViewBinding
import app.databinding.RefreshListBinding
import feature.FeatureSwitch
import app.text2.RequestParamsBuilder
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.SettingFragment
import jp.co.weltalin.android.news.app.fragment.setting.SettingMenuFragment
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.video.ArticleProperties
import jp.co.weltalin.android.news.v2.app.video.ErrorItem
import jp.co.weltalin.android.news.v2.app.video.VideoViewModel
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.VideoChannel
import jp.co.weltalin.android.news.v2.ext.addOnReachEndListener
import jp.co.weltalin.android.news.v2.ext.isEnabled
import app.navigation.SpotClickHandler
import ui.main.SearchFragment

class VideoFragment : Fragment() {
    /**
     * Scoped to this fragment. Its first use is in onCreate, where it is registered as a lifecycle
     * observer.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(VideoViewModel::class.java) }
    /**
     * Scoped to the activity, so state such as full-screen, progress and menu requests is shared
     * with anything else that takes this model from the same activity.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through safe calls, so
     * callbacks arriving outside that window change nothing.
     */
    private var binding: RefreshListBinding? = null

    /**
     * Returns early when the fragment is detached. Item types other than the three handled ones
     * are ignored.
     */
    private val onItemClick: (Any) -> Unit = onItemClick@{
        if (getActivity() == null) return@onItemClick
        when (it) {
            is ArticleProperties -> {
                activity?.run {
                    val option = Bundle().apply {
                        putBoolean("option_auto_play_video", true)
                    }
                    DetailBuilder.create(this)
                        .setArticle(it.id, it.serviceCode)
                        .setOptions(option)
                        .setUrl(
                            it.url,
                            it.readId
                        )
                        .setReferrer("list")
                        .start()
                }
            }
            is SpotItem -> {
                // Page views reported by the spot handler's callback are logged through the view
                // model.
                getActivity()?.let { activity ->
                    SpotClickHandler(activity).handleSpot(it) { pageView ->
                        viewModel.logEvent(pageView)
                    }
                }
            }
            is ErrorItem -> viewModel.refresh()
        }
    }

    /**
     * Forwards the live player's full-screen enter and exit to the activity-scoped view model
     * instead of handling them in this fragment.
     */
    private val fullScreenCallback: LiveFullScreenCallback = object : LiveFullScreenCallback {
        override fun showCustomView(
            view: ViewGroup,
            chromeCallBack: WebChromeClient.CustomViewCallback
        ) {
            sharedViewModel.showFullScreen(view, chromeCallBack)
        }

        override fun hideCustomView() {
            sharedViewModel.exitFullScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
        // Lets the view model receive this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        when {
            // Each check reads a new FeatureSwitch. With the switch on, search and refresh are
            // hidden and only "more" is shown, since the popup opened from it offers search and
            // refresh too.
            FeatureSwitch().isEnabled() -> {
                inflater.inflate(R.menu.video, menu)
                menu.findItem(R.id.home_menu_search).isVisible =
                    !(FeatureSwitch().isEnabled())
                menu.findItem(R.id.home_menu_refresh).isVisible =
                    !(FeatureSwitch().isEnabled())
                menu.findItem(R.id.home_menu_more).isVisible =
                    FeatureSwitch().isEnabled()

                // actionView may be null, in which case the more button gets no click handler.
                menu.findItem(R.id.home_menu_more).actionView?.apply {
                    ActionViewBinding.bind(this).button.setOnClickListener { view ->
                        showMoreMenu(view)
                    }
                }
                // Returning here keeps the old menu from also being inflated.
                return
            }
            else -> {
                // With the switch off, the old menu is shown as inflated, with no visibility
                // changes.
                inflater.inflate(R.menu.video_old, menu)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container here; the fragment manager adds the returned root.
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.recyclerView?.adapter as VideoAdapter).releaseLivePlayer()
        // Cleared only after the adapter's live player is released, because the adapter is
        // reachable only through the binding.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home/up button opens the settings menu screen instead of navigating up.
            android.R.id.home -> {
                GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java)
                    .setCanHomeUp(false)
                    .start()
                true
            }
            R.id.home_menu_search -> {
                GeneralActivity.Builder(requireActivity(), SearchFragment::class.java)
                    .setFragmentArguments(SearchFragment.createArguments(true, false))
                    .start()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A first load dropped when the screen stopped starts again; loadInitial skips while a load
        // runs or once items exist.
        viewModel.loadInitial(arguments?.let { VideoFragmentArgs.fromBundle(it).channel } ?: VideoChannel.UNKNOWN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe cast means the title setup is skipped when the host is not an
        // AppCompatActivity.
        val supportActionBar = (activity as? AppCompatActivity)?.supportActionBar
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)
            setTitle(R.string.menu_main_youtube)
        }

        sharedViewModel.showProgress()
        sharedViewModel.applyThemeColor()

        binding?.recyclerView?.run {
            // A new adapter is created for each view. The observer below and onDestroyView cast
            // the adapter back to VideoAdapter.
            adapter = VideoAdapter(requireContext(), onItemClick, fullScreenCallback)
        }
        // Reaching the end of the list asks the view model for the next page.
        binding?.recyclerView?.addOnReachEndListener {
            viewModel.loadMore()
        }
        // Bound to the view lifecycle, so updates stop once the view is destroyed. A non-null list
        // ends both the pull-to-refresh spinner and the progress bar and replaces the adapter
        // contents, while null values are ignored.
        viewModel.items.observe(viewLifecycleOwner) {
            if (it != null) {
                binding?.swipeRefresh?.isRefreshing = false
                binding?.progressBar?.visibility = View.GONE
                (binding?.recyclerView?.adapter as VideoAdapter).setItems(it)
            }
        }
        binding?.swipeRefresh?.apply {
            setColorSchemeColors(
                *(resources.getIntArray(R.array.v2_swipe_refresh_color_schemes))
            )
            // Pull-to-refresh uses the same onRetry path as the refresh item in the more menu.
            setOnRefreshListener {
                viewModel.onRetry()
            }
        }
        // Stays visible until the first non-null list arrives from the observer above.
        binding?.progressBar?.visibility = View.VISIBLE
        // Each menuRequest value from the shared model scrolls the list back to the top.
        sharedViewModel.menuRequest.observeNewValues(viewLifecycleOwner) {
            scrollToTop()
        }
        // Falls back to VideoChannel.UNKNOWN when the fragment has no arguments.
        val channelId = arguments?.let { bundle ->
            VideoFragmentArgs.fromBundle(bundle).channel
        } ?: VideoChannel.UNKNOWN
        // On first display, onResume repeats this call right afterwards.
        viewModel.loadInitial(channelId)
    }

    private fun showMoreMenu(anchorView: View) {
        PopupMenu(requireActivity(), anchorView).apply {
            // The popup's item ids are drawn from several menus. Search and refresh here stand in
            // for the toolbar items hidden in onCreateOptionsMenu.
            menuInflater.inflate(R.menu.browser_list, menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.browser_menu_feedback -> {
                        BrowserActivity.startBrowserWithSpace(
                            requireActivity(),
                            RequestParamsBuilder.label,
                            false,
                            null,
                            "js/feedback-auto-fill.js"
                        )
                        true
                    }
                    R.id.browser_menu_setting -> {
                        GeneralActivity.Builder(requireActivity(), SettingFragment::class.java)
                            .setCanHomeUp(false)
                            .start()
                        true
                    }
                    R.id.browser_menu_sharelocation -> {
                        // Asks the shared model to start a reselection. This fragment does nothing
                        // else with it.
                        sharedViewModel.requestReselect()
                        true
                    }
                    R.id.home_menu_search -> {
                        GeneralActivity.Builder(requireActivity(), SearchFragment::class.java)
                            .setFragmentArguments(SearchFragment.createArguments(true, false))
                            .start()
                        true
                    }
                    R.id.main_menu_refresh -> {
                        viewModel.onRetry()
                        true
                    }
                    R.id.main_menu_setting -> {
                        GeneralActivity.Builder(requireActivity(), SettingMenuFragment::class.java)
                            .setCanHomeUp(false)
                            .start()
                        true
                    }
                    else -> {
                        // Unknown items are still reported as handled, so the click is consumed.
                        true
                        // NOP
                    }
                }
            }
            show()
        }
    }

    private fun scrollToTop() {
        binding?.recyclerView?.apply {
            // Jumps straight to the first item, with no smooth scrolling.
            scrollToPosition(0)
        }
    }

    companion object
}
