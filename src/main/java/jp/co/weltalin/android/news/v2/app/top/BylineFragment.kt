/*
 * Shows a pull-to-refresh list of byline timeline items and sends user actions to BylineViewModel,
 * to the detail screen or to URL and spot handlers. onCreate attaches the view model to the
 * fragment lifecycle. onViewCreated builds the lateinit adapter that the paging, resume and
 * timeline callbacks later read, wires the scroll and touch listeners, and observes the state and
 * timeline LiveData. The binding exists from createContentView until onDestroyView, so every view
 * access goes through a null-safe call. Sensor pause or resume and ad insertion are triggered on
 * page change, on visible resume, on configuration change while selected, and on timeline updates
 * while selected.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import app.navigation.SpotClickHandler
import app.navigation.UrlOpener
import galvetra.GalveTra
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.app.ad.AdAction
import jp.co.weltalin.android.news.v2.app.home.ActionBarSizes
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationDimens
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterInitialError
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.addOnReachEndListener
import jp.co.weltalin.android.news.v2.ext.isAtStart

class BylineFragment : GalveTra() {

    private val bylineViewModel: BylineViewModel by viewModels()

    private val homeViewModel: HomeActivityViewModel by activityViewModels()

    private var binding: RefreshListBinding? = null

    private lateinit var recyclerAdapter: TopListAdapter

    /**
     * Passed to the adapter as its click callback. Every clicked item is reported through
     * onItemViewed first and then dispatched by type; a type matching no branch gets nothing
     * beyond that report.
     */
    private val onItemClick: (Any) -> Unit = { any: Any ->
        bylineViewModel.onItemViewed(any)
        when (any) {
            is BylineListItem -> {
                DetailBuilder.create(requireContext())
                    .setDeepLink(any.toDeepLinkData())
                    .setTitle(any.getTitle())
                    .setReferrer("list")
                    .setUrl(any.getLinkUrl(), any.getReadId())
                    .start()
            }

            is TimelineFooterError,
            is TimelineFooterInitialError,
            -> {
                // Footer error rows retry exactly as onRetry does: check the connection, then
                // reload from the first page.
                Network.checkConnection(requireContext())
                bylineViewModel.loadInitial()
            }

            is SpotItem -> {
                // If the fragment has no activity, the spot click is dropped after it has been
                // reported as viewed.
                activity?.let { activity ->
                    with(SpotClickHandler(activity)) {
                        handleSpot(any, bylineViewModel::trackEvent)
                    }
                }
            }

            is AdAction -> {
                UrlOpener(requireActivity()).openUrl(any.url)
            }
        }
    }

    override fun onPageChanged(pageNum: Int) {
        binding?.recyclerView?.let { recyclerView ->
            homeViewModel.onScrollPositionChanged(recyclerView.isAtStart())
        }
        // While the adapter is empty, neither the sensor pause nor the ad insertion runs.
        if (recyclerAdapter.itemCount > 0) {
            bylineViewModel.pauseSensor()
            bylineViewModel.insertAdIfNeeded()
        }
    }

    override fun onResumeVisible(isFirst: Boolean) {
        super.onResumeVisible(isFirst)
        // While the error view is shown, nothing below runs.
        if (isErrorShown) {
            return
        }
        // The first resume is excluded here; on a first timeline delivery, applyUiState does the
        // pause and the ad insertion instead.
        if (isSelected && !isFirst && recyclerAdapter.itemCount > 0) {
            bylineViewModel.pauseSensor()
        }
    }

    override fun getScrollView(): View? {
        return binding?.recyclerView
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        // The spot list loads only after a successful load, and only while the fragment is
        // visible.
        if (isSuccess && isVisible) {
            bylineViewModel.loadSpotList()
        }
    }

    override fun createContentView(inflater: LayoutInflater?, contentsView: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is only replaced when an inflater is given
        return inflater?.let {
            // Inflated without attaching to contentsView; only the root is returned, and the
            // binding is kept for later view access.
            RefreshListBinding.inflate(inflater, contentsView, false).also { binding = it }.root
        }
    }

    override fun onRetry() {
        Network.checkConnection(requireContext())
        bylineViewModel.loadInitial()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isSelected) {
            bylineViewModel.showLandscapeSpots()
            bylineViewModel.insertAdIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model receives the fragment's lifecycle events, not the view's, so it is
        // registered once per fragment instance.
        lifecycle.addObserver(bylineViewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding?.-guarded call becomes a no-op until a new view is created.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerAdapter = TopListAdapter(requireContext(), onItemClick) {
            (activity as NavigationActivity).viewableLoggingExcludeView
        }
        binding?.recyclerView?.run {
            adapter = recyclerAdapter
            // Removes any earlier scroll listeners so they don't stack with the ones added below.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val decorView = activity?.window?.decorView
                    // Creates a new manager on every scroll event and passes the action bar size,
                    // the navigation icon size and the window's decor view.
                    VideoAutoPlayManager().autoPlayOnScroll(
                        ActionBarSizes.actionBarSize,
                        NavigationDimens.getIconSize(),
                        decorView
                    )
                }
            })
            addOnReachEndListener {
                bylineViewModel.loadNextPage()
            }
            // One listener handles both touches and scrolls and forwards the position pair to the
            // home view model.
            val listener = ScrollTouchListener { position -> homeViewModel.sendScrollEvent(position.first, position.second) }
            setOnTouchListener(listener)
            addOnScrollListener(listener)
        }
        binding?.swipeRefresh?.run {
            setColorSchemeColors(*resources.getIntArray(R.array.pull_to_refresh_color_scheme))
            // Pull-to-refresh only hides the floating navigation here; it starts no reload.
            setOnRefreshListener { homeViewModel.hideFloatingNav() }
        }

        // Only a full Loading shows the progress bar; Ready and Error always hide it, and Error
        // also passes isFull to updateErrorState.
        bylineViewModel.state.observe(viewLifecycleOwner) { uiState ->
            val showProgress = when (uiState) {
                is BylineViewModel.UiState.Loading -> uiState.isFull
                is BylineViewModel.UiState.Ready -> {
                    updateErrorState(false)
                    false
                }
                is BylineViewModel.UiState.Error -> {
                    updateErrorState(uiState.isFull)
                    false
                }
            }
            // For example, Loading with isFull false leaves the progress bar hidden.
            binding?.progressBar?.visibility = if (showProgress) View.VISIBLE else View.GONE
        }

        bylineViewModel.timeline.observe(viewLifecycleOwner) { uiState ->
            applyUiState(uiState)
        }
    }

    private fun applyUiState(uiState: BylineViewModel.TimelineData) {
        // Items are replaced on every update, but the sensor and ad steps run only while selected
        // and when isSendLog is set.
        recyclerAdapter.updateItems(uiState.items)
        if (isSelected && uiState.isSendLog) {
            // For example, a selected page whose first delivery has isSendLog true pauses the
            // sensor and inserts an ad, while later deliveries resume the sensor.
            if (uiState.isFirst) {
                bylineViewModel.pauseSensor()
                bylineViewModel.insertAdIfNeeded()
            } else {
                bylineViewModel.resumeSensor()
            }
        }
    }
}
