/*
 * Shows one prefecture's article timeline in a pull-to-refresh list and routes taps, scrolling and
 * tab changes to view models. The tab position from the fragment arguments picks a PrefectureTab,
 * which keys a PrefectureListViewModel owned by this fragment. Its loadState and loadedItems
 * LiveData drive the progress bar, the error state and the adapter. One listener handles every
 * adapter click. View, leave and viewable logs are sent only once isLoaded() is true, and most of
 * them are skipped while an error is shown.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import app.navigation.SpotClickHandler
import app.navigation.UrlOpener
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.app.ad.AdAction
import jp.co.weltalin.android.news.v2.app.home.ActionBarSizes
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationDimens
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.ListItem
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.addOnReachEndListener
import jp.co.weltalin.android.news.v2.ext.isAtStart
import galvetra.GalveTra
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab

/**
 * PrefectureFragment calls this class through TabSelectionListener to report tab changes, and
 * GalveTra supplies the remaining overrides such as onRetry, onResumeVisible and onPageChanged.
 */
class PrefectureListFragment : GalveTra(), PrefectureFragment.TabSelectionListener {

    /**
     * Both view models are scoped to the host activity, so every PrefectureListFragment in that
     * activity shares the same instances; prefectureViewModel decides which prefecture tab is
     * current.
     */
    private val homeViewModel: HomeActivityViewModel by activityViewModels()
    private val prefectureViewModel: PrefectureViewModel by activityViewModels()
    /**
     * Assigned in onCreate, so any access before that throws.
     */
    private lateinit var prefectureListViewModel: PrefectureListViewModel

    /**
     * Non-null only between createContentView and onDestroyView, so every view access goes through
     * safe calls.
     */
    private var binding: RefreshListBinding? = null

    /**
     * Events arrive typed as Any, and the first matching branch of the when handles them. Events
     * of any other type are ignored, and so is every event once the fragment has no activity.
     */
    private val onItemClickListener = { event: Any ->
        val activity = activity
        if (activity != null) {
            when (event) {
                is PrefectureEvent.ArticleClick -> {
                    val item: PrefectureArticleItem = event.item
                    prefectureListViewModel.sendClickLog(item)
                    // Topics articles open TopicsDetailActivity, and other articles go through
                    // DetailBuilder with their title, URL and readId; both paths pass the referrer
                    // "list".
                    val intent = if (item.isTopics) {
                        TopicsDetailActivity.buildIntent(activity, item.deepLinkId, "", "list")
                    } else {
                        DetailBuilder.create(requireContext())
                            .setArticle(item.deepLinkId, item.deepLinkServiceCode)
                            .setTitle(item.title)
                            .setReferrer("list")
                            .setUrl(item.url, item.readId)
                            .buildIntent()
                    }
                    startActivity(intent)
                }
                is PrefectureItem.HeaderItem -> {
                    prefectureListViewModel.sendAreaSettingClickLog()
                    // Passes this tab's area to AreaSettingFragment.createArgs, so the settings
                    // screen receives the area of the list that was tapped.
                    GeneralActivity.Builder(activity, AreaSettingFragment::class.java)
                        .setFragmentArguments(
                            AreaSettingFragment.createArgs(activity, prefectureListViewModel.getPrefectureTab().area)
                        )
                        .start()
                }
                is ListItem -> {
                    prefectureListViewModel.sendClickLog(event)
                    // The view model's logEvent is passed as the callback that runs when the spot
                    // is handled successfully.
                    SpotClickHandler(activity).handleSpot(
                        spot = event,
                        onApproachSuccess = prefectureListViewModel::logEvent
                    )
                }
                is AdAction -> {
                    this@PrefectureListFragment.activity?.run {
                        UrlOpener(this).openUrl(event.url)
                    }
                }
                is TimelineFooterItem -> {
                    // The connection check runs before the reload, and its result is not used
                    // here.
                    Network.checkConnection(requireContext())
                    prefectureListViewModel.load()
                }
            }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment returns the root for its
        // container to attach.
        val binding = RefreshListBinding.inflate(inflater, container, false).also { this.binding = it }
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the list falls back to FirstPrefectureTab. If the key is absent from
        // the arguments, getInt yields 0, and that value is passed to PrefectureTab.from.
        val prefectureTab = arguments?.let {
            val tabPosition = it.getInt(KEY_TAB_POSITION)
            PrefectureTab.from(tabPosition)
        } ?: PrefectureTab.FirstPrefectureTab

        // The view model comes from a ViewModelProvider, so it survives recreation and starts
        // loading before the view exists only when it has not started a load yet.
        prefectureListViewModel = ViewModelProvider(this, PrefectureListViewModelFactory(prefectureTab))
            .get(PrefectureListViewModel::class.java)
        if (prefectureListViewModel.loadState.value == null) {
            prefectureListViewModel.load()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The exclude-view lambda runs only when the adapter invokes it, and at that point it
        // needs the host activity to be a NavigationActivity or the cast throws.
        val adapter = PrefectureListRecyclerAdapter(
            onClick = onItemClickListener,
            adLoggingExcludeView = { (activity as NavigationActivity).viewableLoggingExcludeView }
        )
        binding?.recyclerView?.run {
            this.adapter = adapter
            // Clears any existing listeners so the list carries only the listeners added below.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On every scroll event, a new VideoAutoPlayManager is given the action bar
                    // size, the navigation icon size and the window's decor view.
                    VideoAutoPlayManager().autoPlayOnScroll(
                        ActionBarSizes.getActionBarSize(),
                        NavigationDimens.getIconSize(),
                        activity?.window?.decorView
                    )
                }
            })
            // Reaching the end of the list requests the next page from the view model.
            addOnReachEndListener {
                prefectureListViewModel.loadMore()
            }
            // A single ScrollTouchListener serves as both the touch listener and a scroll
            // listener, and it forwards each pair it reports to homeViewModel.sendScrollEvent.
            ScrollTouchListener {
                homeViewModel.sendScrollEvent(it.first, it.second)
            }.also {
                setOnTouchListener(it)
                addOnScrollListener(it)
            }
        }
        binding?.swipeRefresh?.run {
            // The spread operator passes the color resource's IntArray as varargs.
            setColorSchemeColors(*resources.getIntArray(R.array.color_schema_red))
            // A pull-to-refresh here only hides the floating navigation and does not reload the
            // list.
            setOnRefreshListener {
                onRefresh()
            }
        }

        // The progress bar is visible only for a Loading state with isFull set, so a partial load
        // such as loadMore keeps it hidden. IdleState clears the error state, while Error shows it
        // only when isFull is true. For example, Error(isFull = false) hides the bar and leaves
        // the error state unchanged.
        prefectureListViewModel.loadState.observe(viewLifecycleOwner) { loadState ->
            val isLoading = when (loadState) {
                is PrefectureListViewModel.LoadState.IdleState -> {
                    updateErrorState(false)
                    false
                }
                is PrefectureListViewModel.LoadState.Loading -> {
                    loadState.isFull
                }
                is PrefectureListViewModel.LoadState.Error -> {
                    updateErrorState(loadState.isFull)
                    false
                }
            }
            binding?.progressBar?.visibility = if (!isLoading) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        prefectureListViewModel.loadedItems.observe(viewLifecycleOwner) {
            handleListState(adapter, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment keeps no reference to a destroyed view.
        binding = null
    }

    /**
     * Behaves like a tap on the timeline footer: it checks the connection and then reloads from
     * the start.
     */
    override fun onRetry() {
        Network.checkConnection(requireContext())
        prefectureListViewModel.load()
    }

    override fun getScrollView(): RecyclerView? {
        return binding?.recyclerView
    }

    override fun onTabSelected(position: Int) {
        // Logs a view only when this list is the selected one, no error is shown, and data has
        // already been loaded.
        if (isSelected() && !isErrorShown) {
            if (prefectureListViewModel.isLoaded()) {
                prefectureListViewModel.updateViewState(createLoadParams())
                prefectureListViewModel.sendViewLog(createLoadParams())
            }
        }
    }

    override fun onTabUnselected(position: Int) {
        if (!isErrorShown) {
            if (prefectureListViewModel.isLoaded()) {
                // The leave log carries the position reported by the parent, not this list's own
                // tab.
                prefectureListViewModel.sendLeaveLog(position)
            }
        }
    }

    override fun onResumeVisible(isFirstOfSameTab: Boolean) {
        super.onResumeVisible(isFirstOfSameTab)
        if (!isErrorShown) {
            // The first resume of the same tab is skipped; only later resumes refresh the view
            // state and send a view log.
            if (!isFirstOfSameTab) {
                prefectureListViewModel.updateViewState(createLoadParams())
                prefectureListViewModel.sendViewLog(createLoadParams())
            }
        }
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        if (isSuccess) {
            // Viewables are refreshed only after a successful load and while the fragment is
            // visible.
            if (isVisible) {
                prefectureListViewModel.refreshViewable()
            }
        }
    }

    /**
     * Builds a new snapshot on each call, so every update and log sees the selection and error
     * state at that moment.
     */
    private fun createLoadParams(): PrefectureListViewModel.ViewState {
        return PrefectureListViewModel.ViewState(
            isCenter = isSelected(),
            isError = isErrorShown
        )
    }

    private fun onRefresh() {
        homeViewModel.hideFloatingNav()
    }

    // Selected only while the parent tab and this prefecture tab are both selected
    override fun isSelected(): Boolean {
        val prefectureList = prefectureListViewModel.getPrefectureTab()
        if (parentFragment != null) {
            // The parent must be a GalveTra, or this cast throws. Without a parent the tab
            // never counts as selected, so no view logs are sent.
            val parentSelected = (parentFragment as GalveTra).isSelected()
            return parentSelected && prefectureViewModel.isSelected(prefectureList)
        }
        return false
    }

    override fun onPageChanged(position: Int) {
        // Tells the home view model whether this list is scrolled to its top.
        binding?.recyclerView?.let {
            homeViewModel.onScrollPositionChanged(it.isAtStart())
        }

        if (prefectureListViewModel.isLoaded()) {
            // Viewable tracking is reset before the view state and view log for the new page.
            prefectureListViewModel.resetViewable()
            prefectureListViewModel.updateViewState(createLoadParams())
            prefectureListViewModel.sendViewLog(createLoadParams())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isSelected()) {
            // Landscape counts as full width here, and refreshViewable gets the inverse. For
            // example, in portrait the calls are updateOrientation(false) and
            // refreshViewable(true).
            val isFullWidth = AppUtil.isLandscapeOrientation(context)
            prefectureListViewModel.updateOrientation(isFullWidth)
            prefectureListViewModel.refreshViewable(!isFullWidth)
        }
    }

    private fun handleListState(
        adapter: PrefectureListRecyclerAdapter,
        loadedTimelineItems: PrefectureListViewModel.LoadedTimelineItems
    ) {
        // hasItems is read before submitItems, so it describes the list before this update. An
        // empty adapter receiving its first page sends a full view log and refreshes viewables,
        // while a list that already has articles sends an additional view log.
        val hasItems = adapter.containsArticle()
        adapter.submitItems(loadedTimelineItems.items)
        if (loadedTimelineItems.shouldSendLog) {
            if (hasItems) {
                prefectureListViewModel.updateViewState(createLoadParams())
                prefectureListViewModel.sendAdditionalViewLog(createLoadParams())
            } else {
                prefectureListViewModel.updateViewState(createLoadParams())
                prefectureListViewModel.sendViewLog(createLoadParams())
                // Despite its name, this value is true in portrait, which matches the
                // refreshViewable(!isFullWidth) call in onConfigurationChanged.
                val isFullWidth = !AppUtil.isLandscapeOrientation(context)
                prefectureListViewModel.refreshViewable(isFullWidth)
            }
        }
    }

    companion object {
        private const val KEY_TAB_POSITION = "tab_position"

        /**
         * Stores the tab position under KEY_TAB_POSITION, the key that onCreate reads to choose
         * the PrefectureTab.
         */
        fun newInstance(tabPosition: Int): PrefectureListFragment {
            val bundle = Bundle().also {
                it.putInt(KEY_TAB_POSITION, tabPosition)
            }
            return PrefectureListFragment().also {
                it.arguments = bundle
            }
        }
    }
}
