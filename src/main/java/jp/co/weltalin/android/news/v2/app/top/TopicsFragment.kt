/*
 * Shows one news category as a refreshable list of spots, topics and timeline items, built from
 * TopicsCategoryViewModel state and drawn by TopRecyclerAdapter. Lifecycle and paging callbacks
 * from the GalveTra base lead into activate, which refreshes data and, after a short delay, starts
 * video autoplay only if the page is still resumed and selected. onViewCreated connects LiveData
 * and Rx streams so that each emission goes through the shared TopItemListBuilder, and the list it
 * returns is handed to the adapter. Video players are released on pause, on page deselection and
 * when the view is destroyed.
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
import jp.co.weltalin.android.news.v2.ext.isAtStart
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import galvetra.GalveTra

class TopicsFragment : GalveTra() {

    /**
     * Stored in this fragment's ViewModel store under the category string as key, and the factory
     * builds it for that category.
     */
    private val viewModel: TopicsCategoryViewModel by lazy {
        ViewModelProviders.of(this, TopicsCategoryViewModelFactory(category)).get(category, TopicsCategoryViewModel::class.java)
    }
    /**
     * Scoped to the host activity, so anything else that requests it from the same activity sees
     * the same scroll and floating navigation state.
     */
    private val sharedViewModel: HomeActivityViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }
    /**
     * Exists only between createContentView and onDestroyView, so every use goes through safe
     * calls and does nothing outside that window.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Cleared rather than disposed in onDestroyView, so it can take new subscriptions when the
     * view is created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Lives as long as the fragment rather than the view, so its state survives view recreation;
     * onLoadingChanged checks hasContent on it before redrawing.
     */
    private val itemFactory = TopItemListBuilder()
    /**
     * Assigned in onViewCreated only when activity is non-null; the code after that assumes it is
     * initialized.
     */
    private lateinit var recyclerAdapter: TopRecyclerAdapter
    /**
     * Falls back to "top" when there are no arguments or the key is missing, but an empty string
     * stored under the key is returned as it is.
     */
    val category: String
        get() = arguments?.getString("key_category") ?: "top"

    /**
     * Does nothing unless this page is selected. The 600 ms delay is followed by a second check of
     * isResumed and isSelected, so autoplay starts only if the user is still on this page.
     */
    private fun activate() {
        if (!isSelected) {
            return
        }
        viewModel.refresh()
        viewModel.loadTimeline()
        Observable.just(true).delay(600L, TimeUnit.MILLISECONDS).observableIoToMain()
                .filter { isResumed && isSelected }
                .subscribe {
                    jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager().autoPlayOnResume(ActionBarSizes.getActionBarSize(), NavigationDimens.iconSize)
                }
    }

    override fun getScrollView(): RecyclerView? = binding?.recyclerView

    override fun onDeferredCreate() {
        super.onDeferredCreate()
        activate()
    }

    /**
     * Reports whether the list is at its start, so the shared state matches this page before
     * activate runs.
     */
    override fun onPageChanged(page: Int) {
        super.onPageChanged(page)
        binding?.recyclerView?.let {
            sharedViewModel.onScrollPositionChanged(it.isAtStart())
        }
        try {
            activate()
        } catch (e: Exception) {
            // 例外は無視する
        }
    }

    override fun onPageDeselected() {
        super.onPageDeselected()
        jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager().releaseOnPause()
    }

    /**
     * activate runs on every resume except the first, and a first resume while the page is not
     * selected only loads cached topics.
     */
    override fun onResumeVisible(isFirstTime: Boolean) {
        super.onResumeVisible(isFirstTime)
        if (!isFirstTime) {
            activate()
        }
        if (isFirstTime && !isSelected) {
            viewModel.loadCachedTopics()
        }
    }

    /**
     * A failed load leaves the list as it is. A successful load redraws cached spots only when the
     * builder already holds content.
     */
    override fun onLoadingChanged(isSuccess: Boolean) {
        if (!isSuccess) return
        if (itemFactory.hasContent()) {
            refreshAdapter()
        }
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.let {
            binding = RefreshListBinding.inflate(it, container, false)
            binding?.root
        }
    }

    override fun onRetry() {
        sharedViewModel.showFloatingNav()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isSelected) {
            viewModel.loadTimeline(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property here creates the ViewModel and makes it observe the fragment
        // lifecycle from onCreate on.
        lifecycle.addObserver(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases only the players registered under this category's tab key.
        jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager().releasePlayers(jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager.categoryTabVideoKey(category))
        disposables.clear()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager().releaseOnPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            recyclerAdapter = TopRecyclerAdapter(
                    it,
                    category,
                    onClick = this::onItemClick,
                    timelineViewableCallback = { position, id ->
                        viewModel.logItemIndex(position)
                    },
                    adLoggingExcludeView = { (it as NavigationActivity).getViewableLoggingExcludeView() }
            )
        }

        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = recyclerAdapter
            // Removes earlier listeners so they are not stacked if the same RecyclerView is set up
            // again.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val activityDecorView = activity?.window?.decorView
                    jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager().run {
                        autoPlayOnScroll(ActionBarSizes.getActionBarSize(), NavigationDimens.iconSize, activityDecorView)
                    }
                }
            })
            // One listener handles both touches and scrolls, and forwards each pair it emits to
            // the shared ViewModel.
            ScrollTouchListener { sharedViewModel.sendScrollEvent(it.first, it.second) }.also {
                setOnTouchListener(it)
                addOnScrollListener(it)
            }
        }
        binding?.swipeRefresh?.setColorSchemeColors(*resources.getIntArray(R.array.common_spinner_colors))

        binding?.swipeRefresh?.setOnRefreshListener {
            sharedViewModel.hideFloatingNav()

        }

        // Draws cached spots before the observers below attach, so the list can show content
        // before any stream emits.
        refreshAdapter()

        // The progress bar and the list are never visible together.
        viewModel.loading.observe(viewLifecycleOwner) { visible ->
            binding?.progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (visible) View.GONE else View.VISIBLE
        }

        recyclerAdapter.updateItems(itemFactory.showLoading())
        // Each emission replaces the timeline items and is also kept on the adapter; errors from
        // the stream itself go to the empty handler.
        viewModel.timelineObservable.subscribe({ (info, timelines) ->
            recyclerAdapter.updateItems(itemFactory.updateTimelines(timelines))
            recyclerAdapter.timelines = timelines
            viewModel.logTimelineList(timelines, info)
        }, { })
                .addTo(disposables)
        viewModel.errorObservable.subscribe({ error ->
            recyclerAdapter.updateItems(itemFactory.showError(TimelineFooterError(error)))
        }, { })
                .addTo(disposables)
        viewModel.topicsLiveData.observe(viewLifecycleOwner) {
            recyclerAdapter.updateItems(itemFactory.updateTopics(it))
        }

        // A lethal error hides the list and switches to the full error state. Any other error
        // keeps the list and adds an error footer, which onItemClick treats as a retry.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { (error, lethal) ->
            binding?.progressBar?.visibility = View.GONE
            if (lethal) {
                binding?.recyclerView?.visibility = View.GONE
                updateErrorState(true)
            } else {
                binding?.recyclerView?.visibility = View.VISIBLE
                recyclerAdapter.updateItems(itemFactory.showError(TimelineFooterError(error)))
            }
        }

        viewModel.showLoading()
    }

    /**
     * A footer error item resets the timeline, reloads it with the same true flag that
     * onConfigurationChanged passes, and shows the loading row again. Any other item is opened
     * through TopicsTabTransition, whose callback result is logged.
     */
    fun onItemClick(item: Any) {
        viewModel.logItem(item)
        if (item is TimelineFooterError) {
            viewModel.resetTimeline()
            viewModel.loadTimeline(true)
            recyclerAdapter.updateItems(itemFactory.showLoading())
        } else {
            val activity = requireActivity()
            val category = category
            TopicsTabTransition(activity, category).openItem(item) {
                viewModel.logData(it)
            }
        }
    }

    private fun refreshAdapter() {
        viewModel.getCachedSpots().let { topics ->
            viewModel.logTimelineList(topics)
            recyclerAdapter.updateItems(itemFactory.updateSpot(topics))
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(category: String): TopicsFragment {
            return TopicsFragment().apply {
                arguments = Bundle().apply {
                    putString("key_category", category)
                }
            }
        }
    }
}
