/*
 * Shows a pull-to-refresh list whose timeline, loading and ad data come from FlashViewModel
 * through LiveData, and sends item clicks back to that view model or to a detail, spot or URL
 * screen. createContentView inflates the binding before onViewCreated fills in the adapter,
 * listeners and observers, and onDestroyView drops the binding again. The binding and adapter are
 * shared by the lifecycle callbacks, and each of those callbacks first checks that the adapter
 * holds items or that the page is selected or visible. Scroll and touch events on the list go to
 * HomeActivityViewModel.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import app.navigation.SpotClickHandler
import app.navigation.UrlOpener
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
import galvetra.GalveTra

class FlashFragment : GalveTra() {

    private val viewModel: FlashViewModel by viewModels()
    private val activityViewModel: HomeActivityViewModel by activityViewModels()

    /**
     * Every use goes through ?., so callbacks that run before inflation or after onDestroyView do
     * nothing.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Not cleared in onDestroyView, so itemCount checks keep reading the old adapter until
     * onViewCreated sets a new one.
     */
    private var adapter: TopItemAdapter? = null

    /**
     * viewModel.onItemClick runs first for every click; any type not matched below does nothing
     * more.
     */
    private val onItemClickListener: (Any) -> Unit = { item: Any ->
        viewModel.onItemClick(item)
        when (item) {
            is FlashViewItem.FlashItem -> {
                DetailBuilder
                    .create(requireContext())
                    .setDeepLink(item.toDeepLinkData())
                    .setTitle(item.title)
                    .setReferrer("list")
                    .setUrl(item.linkUrl, item.readId)
                    .start()
            }
            is TimelineFooterError -> {
                // A failed footer retries the next page, while the initial-error footer below
                // reloads the timeline from the start.
                Network.checkConnection(requireContext())
                viewModel.loadAdditionalTimeline()
            }
            is TimelineFooterInitialError -> {
                Network.checkConnection(requireContext())
                viewModel.loadInitialTimeline()
            }
            is SpotItem -> {
                // With no attached activity the spot click is dropped.
                activity?.let {
                    SpotClickHandler(it).handleSpot(
                        spot = item,
                        onApproachSuccess = {
                            viewModel.onEvent(it)
                        }
                    )
                }
            }
            is AdAction -> {
                UrlOpener(requireActivity()).openUrl(item.url)
            }
            else -> {
            }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no inflater no binding is created, so every later binding?. call does nothing.
        if (inflater == null) {
            return null
        }
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onRetry() {
        Network.checkConnection(requireContext())
        viewModel.loadInitialTimeline()
    }

    override fun onPageChanged(position: Int) {
        // Tells the shared view model whether the list is scrolled to its first item.
        binding?.recyclerView?.let {
            activityViewModel.onScrollPositionChanged(it.isAtStart())
        }
        // An empty adapter (itemCount 0 or null) skips the sensor pause and ad load.
        if ((adapter?.itemCount ?: 0) > 0) {
            viewModel.onPauseSensor()
            viewModel.loadAdIfNeeded()
        }
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        // Only a successful load on a visible fragment triggers a reload.
        if (isSuccess && isVisible) {
            viewModel.reloadFlash()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the selected page updates its landscape state and ads.
        if (isSelected) {
            viewModel.setLandscapeState()
            viewModel.loadAdIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment lifecycle rather than the view lifecycle, so the view
        // model keeps receiving events while the view is recreated.
        lifecycle.addObserver(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topItemAdapter = TopItemAdapter(
            requireContext(),
            onItemClickListener,
            adLoggingExcludeView = { (activity as NavigationActivity).getViewableLoggingExcludeView() }
        )
        adapter = topItemAdapter
        binding?.recyclerView?.run {
            this.adapter = topItemAdapter
            // Removes any scroll listeners already on the list, so only the listeners added below
            // react to scrolling.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val view = activity?.window?.decorView
                    val navigationHeight = ActionBarSizes.actionBarSize
                    val navigationIcon = NavigationDimens.iconSize
                    // A new manager is built on each scroll callback; the decor view is null when
                    // the fragment has no activity.
                    VideoAutoPlayManager().autoPlayOnScroll(navigationHeight, navigationIcon, view)
                }
            })
            // Reaching the end of the list asks for the next page.
            addOnReachEndListener {
                viewModel.loadAdditionalTimeline()
            }
            // Forwards both touch and scroll events of the list to the shared view model
            val dispatcher = ScrollTouchListener { scrollEvent ->
                activityViewModel.sendScrollEvent(scrollEvent.first, scrollEvent.second)
            }
            // The same dispatcher gets both touch and scroll events, so one callback reports both
            // to the activity view model.
            setOnTouchListener(dispatcher)
            addOnScrollListener(dispatcher)
        }
        binding?.swipeRefresh?.run {
            // The int array is spread into setColorSchemeColors' vararg parameter.
            setColorSchemeColors(*resources.getIntArray(R.array.swipe_refresh_colors))
            setOnRefreshListener {
                // The refresh gesture only hides the floating nav; this listener starts no load.
                activityViewModel.hideFloatingNav()
            }
        }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // do not touch a null binding.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isLoading ->
            binding?.progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        })
        viewModel.timelineLiveData.observe(viewLifecycleOwner, Observer<List<Any>> {
            adapter?.updateItems(it)
        })

        viewModel.timelineResultLiveData.observe(viewLifecycleOwner) {
            val isSelected = isSelected
            val isSuccess = it.first
            val list = it.second
            // Read before updateItems, so it describes the list before this result: if it had no
            // articles, a success clears the error, pauses the sensor and loads ads; if it had
            // articles, the sensor resumes.
            val isEmptyList = adapter?.hasArticles() == false
            adapter?.updateItems(list)
            if (isSelected && isSuccess) {
                if (isEmptyList) {
                    updateErrorState(false)
                    viewModel.onPauseSensor()
                    viewModel.loadAdIfNeeded()
                } else {
                    viewModel.onResumeSensor()
                }
            }
        }
        viewModel.adListLiveData.observe(viewLifecycleOwner, Observer<List<Any>> { items ->
            if (items.isEmpty()) {
                // An empty ad list shows the error state instead of clearing the list.
                updateErrorState(true)
            } else {
                adapter?.updateItems(items)
            }
        })
    }

    override fun onResumeVisible(isFirst: Boolean) {
        super.onResumeVisible(isFirst)
        // While the error is shown, resuming changes nothing.
        if (isErrorShown) {
            return
        }
        // Only later resumes of the selected page with items pause the sensor; the first resume
        // leaves it alone.
        if (isSelected && !isFirst) {
            if ((adapter?.itemCount ?: 0) > 0) {
                viewModel.onPauseSensor()
            }
        }
    }

    override fun getScrollView(): RecyclerView? {
        // Null once the view is destroyed.
        return binding?.recyclerView
    }
}
