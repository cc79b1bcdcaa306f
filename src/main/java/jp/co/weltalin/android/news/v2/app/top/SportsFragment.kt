/*
 * Runs the sports tab as a paged fragment whose RecyclerView shows one mixed list built by
 * TopItemListBuilder from utilities, spots, timeline, topics, and loading or error footers. Each
 * mapper result goes to TopRecyclerAdapter.updateItems. onViewCreated creates the adapter, then
 * wires the view model's Rx streams and LiveData to the list. GalveTra paging callbacks call
 * activateAutoPlay, which reloads data and starts video autoplay after a delay. Scroll events and
 * floating-nav requests go to the activity-wide HomeActivityViewModel.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ApproachLinkHandler
import app.databinding.RefreshListBinding
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.home.ActionBarSizes
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationDimens
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.domain.SportsUtility
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.isAtStart
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import galvetra.GalveTra

class SportsFragment : GalveTra() {

    /**
     * Stays null until createContentView inflates it, so every use goes through a safe call.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Assigned only in onViewCreated, and only when activity is non-null; refreshAdapters,
     * onItemClick and the stream handlers all need it set.
     */
    private lateinit var recyclerAdapter: TopRecyclerAdapter

    /**
     * Holds the timeline and error subscriptions; onDestroyView clears it so that a recreated view
     * can subscribe again.
     */
    private val disposables = CompositeDisposable()

    /**
     * The single source of list contents; every update, loading or error call on it produces the
     * items handed to the adapter.
     */
    private val mapper = TopItemListBuilder()

    /**
     * Scoped to this fragment; the first access is in onCreate, which registers it as a lifecycle
     * observer.
     */
    private val viewModel: SportsViewModel by lazy {
        ViewModelProviders.of(this)[SportsViewModel::class.java]
    }

    /**
     * Scoped to the host activity, so every fragment that obtains it from the same activity shares
     * this instance.
     */
    private val sharedViewModel: HomeActivityViewModel by lazy {
        ViewModelProviders.of(requireActivity())[HomeActivityViewModel::class.java]
    }

    /**
     * Used both as the adapter category and as the key for releasing this tab's video players, so
     * these two uses stay in step.
     */
    fun getCategoryName() = "sports"

    /**
     * Swipe-to-refresh only hides the floating navigation here; it starts no reload.
     */
    private fun refreshOnSwipe() {
        sharedViewModel.hideFloatingNav()
    }

    /**
     * Utilities are loaded and spots read from cache; each set is tracked before it is merged into
     * the list.
     */
    private fun refreshAdapters() {
        viewModel.loadUtilities().let {
            viewModel.trackList(it)
            recyclerAdapter.updateItems(mapper.updateUtilities(it))
        }

        viewModel.cachedSpots.let {
            viewModel.trackList(it)
            recyclerAdapter.updateItems(mapper.updateSpot(it))
        }
    }

    /**
     * Does nothing unless this tab is selected. The 600 ms delayed emission is filtered again on
     * delivery, so autoplay is skipped if the tab was paused or deselected during the wait.
     */
    private fun activateAutoPlay() {
        if (isSelected.not()) return
        viewModel.refresh()
        viewModel.loadTimeline()
        Observable.just(true).delay(
            SUBCATEGORY_REFRESHING_DELAY_MS, TimeUnit.MILLISECONDS).observableIoToMain()
            .filter { isResumed && isSelected }.subscribe {
            VideoAutoPlayManager().autoPlayOnResume(
                ActionBarSizes.getActionBarSize(),
                NavigationDimens.getIconSize())
        }
    }

    /**
     * Dispatches on item type: a SportsUtility opens as a link, a footer error retries the
     * timeline, and anything else opens through the topics tab transition.
     */
    fun onItemClick(item: Any) {
        viewModel.trackItem(item)
        if (item is SportsUtility) {
            ApproachLinkHandler(requireActivity()).handleLink(item) {
                viewModel.trackData(it)
            }
        } else if (item is TimelineFooterError) {
            // Stops the running timeline load before forcing a new one, then shows the loading
            // footer again.
            viewModel.stopTimeline()
            viewModel.loadTimeline(forceUpdate = true)
            recyclerAdapter.updateItems(mapper.showLoading())
        } else {
            TopicsTabTransition(requireActivity(), "sports").openItem(item) {
                viewModel.trackData(it)
            }
        }
    }

    // Override
    // GalveTra
    override fun onDeferredCreate() {
        super.onDeferredCreate()
        activateAutoPlay()
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        // Tells the shared view model whether the list is scrolled to its top.
        binding?.recyclerView?.let {
            sharedViewModel.onScrollPositionChanged(it.isAtStart())
        }

        try {
            activateAutoPlay()
        } catch (e: Exception) {}
    }

    override fun onPageDeselected() {
        super.onPageDeselected()
        VideoAutoPlayManager().releaseOnPause()
    }

    /**
     * On the first resume of an unselected tab, only cached topics are loaded; later resumes rerun
     * activateAutoPlay.
     */
    override fun onResumeVisible(isFirstTime: Boolean) {
        super.onResumeVisible(isFirstTime)

        if (!isFirstTime) {
            activateAutoPlay()
        }

        if (isFirstTime && !isSelected) {
            viewModel.loadCachedTopics()
        }
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        // Failed loads are ignored. Utilities and spots are rebuilt only when the mapper already
        // holds content.
        if (!isSuccess) return
        if (mapper.hasContent()) refreshAdapters()
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater returns no view and leaves binding null.
        binding = RefreshListBinding.inflate(inflater ?: return null, container, false)
        return binding?.root
    }

    override fun getScrollView(): RecyclerView? {
        return binding?.recyclerView
    }

    override fun onRetry() {
        sharedViewModel.showFloatingNav()
    }

    // Override
    // Fragment
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, only the selected tab force-reloads its timeline.
        if (isSelected) {
            viewModel.loadTimeline(forceUpdate = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    override fun onPause() {
        super.onPause()
        VideoAutoPlayManager().releaseOnPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases only this category's players before clearing the subscriptions.
        VideoAutoPlayManager().releasePlayers(VideoAutoPlayManager.categoryTabVideoKey(getCategoryName()))
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            activity?.let {
                // The viewable callback tracks only the position; isLastTopics is not used.
                recyclerAdapter = TopRecyclerAdapter(
                    context = it,
                    category = getCategoryName(),
                    onClick = ::onItemClick,
                    timelineViewableCallback = { position, isLastTopics -> viewModel.trackIndex(position) },
                    adLoggingExcludeView = { (it as NavigationActivity).viewableLoggingExcludeView }
                )
            }

            binding?.recyclerView?.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = recyclerAdapter

                // Removes any scroll listeners already attached before adding the autoplay and
                // touch listeners.
                clearOnScrollListeners()
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Every scroll asks the autoplay manager to re-evaluate playback against
                        // the action bar height, icon size and window decor view.
                        VideoAutoPlayManager().autoPlayOnScroll(
                            ActionBarSizes.getActionBarSize(),
                            NavigationDimens.getIconSize(),
                            activity?.window?.decorView)
                    }
                })

                // One listener instance handles both touches and scrolls and forwards dy with the
                // motion event to the shared view model.
                ScrollTouchListener { (dy, motionEvent) -> sharedViewModel.sendScrollEvent(dy, motionEvent) }.also {
                    setOnTouchListener(it)
                    addOnScrollListener(it)
                }
            }

            binding?.swipeRefresh?.also {
                it.setColorSchemeColors(*resources.getIntArray(R.array.swipe_refresh_colors))
                it.setOnRefreshListener(::refreshOnSwipe)
            }

            // Shows utilities and spots at once, before any stream delivers.
            refreshAdapters()

            viewModel.loading.observe(viewLifecycleOwner) {
                binding?.progressBar?.visibility = if (it) View.VISIBLE else View.GONE
                binding?.recyclerView?.visibility = if (it) View.GONE else View.VISIBLE
            }

            // The loading footer stays until a timeline or an error replaces it.
            recyclerAdapter.updateItems(mapper.showLoading())

            // The pair's second value is the timeline list, kept on the adapter and tracked
            // together with the first value; stream errors are swallowed by the empty handler.
            viewModel.timeline.subscribe({
                recyclerAdapter.updateItems(mapper.updateTimelines(it.second))
                recyclerAdapter.timelines = it.second
                viewModel.trackList(it.second, it.first)

            }, {}).addTo(disposables)

            viewModel.errors.subscribe({
                recyclerAdapter.updateItems(mapper.showError(TimelineFooterError(it)))
            }, {}).addTo(disposables)

            viewModel.topics.observe(viewLifecycleOwner) {
                recyclerAdapter.updateItems(mapper.updateTopics(it))
            }

            viewModel.error.observe(viewLifecycleOwner) {
                binding?.progressBar?.visibility = View.GONE

                // When the pair's second value is true, the list is hidden in favour of the full
                // error state. Otherwise the list stays visible and gets an error footer, which
                // retries the load when tapped.
                if (it.second) {
                    binding?.recyclerView?.visibility = View.GONE
                    updateErrorState(true)
                }

                else {
                    binding?.recyclerView?.visibility = View.VISIBLE
                    recyclerAdapter.updateItems(mapper.showError(TimelineFooterError(it.first)))
                }
            }

            viewModel.showLoading()
        }

    companion object {
        /**
         * Delay between starting a reload and trying autoplay.
         */
        private const val SUBCATEGORY_REFRESHING_DELAY_MS = 600L
    }
}
