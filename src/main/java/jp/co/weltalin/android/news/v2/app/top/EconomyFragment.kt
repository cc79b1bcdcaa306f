/*
 * Shows the economy category of the topics tab as a swipe-refresh list. The view model supplies
 * spots, topics and timeline data, TopItemListBuilder merges them into one item list, and
 * TopRecyclerAdapter renders it. onViewCreated must run before loadItems or onItemClick, because
 * it assigns the lateinit adapter. activate reloads topics and timeline only while the page is
 * selected, then schedules video autoplay. Rx subscriptions share one CompositeDisposable that is
 * cleared in onDestroyView, while LiveData observers are tied to viewLifecycleOwner.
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
import jp.co.weltalin.android.news.R
import app.databinding.RefreshListBinding
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.v2.app.home.ActionBarSizes
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationDimens
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.isAtStart
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import galvetra.GalveTra
import java.util.concurrent.TimeUnit

/**
 * トピックスTabの経済Tabの実装
 */
class EconomyFragment : GalveTra() {
    /**
     * Returns null before createContentView has run and after onDestroyView has cleared the
     * binding.
     */
    override fun getScrollView(): RecyclerView? =
        binding?.recyclerView

    /**
     * This one key goes to the adapter, to TopicsTabTransition and to the video player release
     * key, so all three use "economy".
     */
    val categoryName: String
        get() = "economy"

    /**
     * Scoped to this fragment; its first access is in onCreate, where it is registered as a
     * lifecycle observer.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(EconomyViewModel::class.java)
    }

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; lazy so
     * requireActivity runs only once the fragment is attached.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }

    /**
     * Nullable because the view can be destroyed while the fragment lives on; every access goes
     * through a safe call.
     */
    private var binding: RefreshListBinding? = null

    private val disposables = CompositeDisposable()

    private val itemMapper = TopItemListBuilder()
    /**
     * Assigned only inside activity?.also in onViewCreated; if activity is null there, any later
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerAdapter: TopRecyclerAdapter

    private fun loadItems() {
        // Spots are tracked first, then merged into the mapper's current list, and the adapter
        // receives the whole rebuilt list.
        val items = viewModel.loadSpots()
        viewModel.trackList(items)
        recyclerAdapter.updateItems(itemMapper.updateSpot(items))
    }

    fun onItemClick(item: Any) {
        // Every click is tracked before it is dispatched.
        viewModel.trackItem(item)
        when (item) {
            is TimelineFooterError -> {
                viewModel.stopTimeline()
                viewModel.loadTimeline(forceUpdate = true)
                recyclerAdapter.updateItems(itemMapper.showLoading())
            }
            else -> {
                val activity = requireActivity()
                TopicsTabTransition(activity, categoryName).openItem(item) {
                    viewModel.trackEntry(it)
                }
            }
        }
    }

    private fun activate() {
        // Does nothing on an unselected page, so it can be called on every page change.
        if (!isSelected) return

        viewModel.refreshTopics()
        viewModel.loadTimeline()

        // After 600 ms the filter re-checks isResumed and isSelected at emission time, because the
        // user may have left the page during the delay; onDestroyView's clear cancels the pending
        // emission.
        Observable.just(true)
            .delay(600, TimeUnit.MILLISECONDS)
            .observableIoToMain()
            .filter {
                isResumed && isSelected
            }
            .subscribe {
                VideoAutoPlayManager().autoPlayOnResume(
                    ActionBarSizes.height(),
                    NavigationDimens.height()
                )
            }.addTo(disposables)
    }

    override fun onDeferredCreate() {
        super.onDeferredCreate()

        activate()
    }

    override fun onPageChanged(aPage: Int) {
        super.onPageChanged(aPage)
        // Reports whether the list is scrolled to the top before activating.
        binding?.recyclerView?.let {
            sharedViewModel.onScrollPositionChanged(it.isAtStart())
        }

        // Exceptions from activate are swallowed only on this path; the other callers are not
        // wrapped.
        try {
            activate()
        } catch (e: Exception) {
            // refrain any crash
        }
    }

    override fun onPageDeselected() {
        super.onPageDeselected()
        VideoAutoPlayManager().releaseOnPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the selected page forces a timeline refetch; unselected pages keep their data.
        if (isSelected) {
            viewModel.loadTimeline(forceUpdate = true)
        }
    }

    override fun onRetry() {
        sharedViewModel.showFloatingNav()
    }

    override fun onLoadingChanged(isSuccess: Boolean) {
        // Failed loads are ignored; on success, spots are reloaded only if the mapper already
        // holds content.
        if (!isSuccess) return

        if (itemMapper.hasContent()) {
            loadItems()
        }
    }

    override fun onResumeVisible(isFirstTime: Boolean) {
        super.onResumeVisible(isFirstTime)

        // On the first resume activate is not called here; an unselected page is filled from the
        // local cache instead.
        if (!isFirstTime) {
            activate()
        }

        // if it is the first request on creating and not selected, reload from cache.
        if (isFirstTime && !isSelected) {
            viewModel.refreshFromLocal()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases players keyed by this category, clears pending autoplay and timeline
        // subscriptions, and then drops the binding.
        VideoAutoPlayManager().releasePlayers(VideoAutoPlayManager.categoryTabVideoKey(categoryName))
        disposables.clear()
        this.binding = null
    }

    override fun createContentView(inflater: LayoutInflater?, contentsView: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null inflater the binding stays null and no view is returned.
        this.binding = inflater?.let {
            RefreshListBinding.inflate(it, contentsView, false)
        }
        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also { activity ->
            recyclerAdapter = TopRecyclerAdapter(
                activity,
                categoryName,
                onClick = { item -> onItemClick(item) },
                timelineViewableCallback = { index, direction ->
                    viewModel.trackIndex(index)
                },
                adLoggingExcludeView = {
                    (activity as NavigationActivity).viewableLoggingExcludeView
                }
            )
        }

        binding?.recyclerView?.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = this.recyclerAdapter
            // Removes any earlier scroll listeners so only the autoplay listener and the touch
            // listener below stay attached.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    VideoAutoPlayManager().autoPlayOnScroll(
                        ActionBarSizes.height(),
                        NavigationDimens.height(),
                        activity?.window?.decorView
                    )
                }
            })

            // The same listener is registered for both touch and scroll; each pair it emits is
            // forwarded to sendScrollEvent.
            val scrollTouchListener = ScrollTouchListener {
                sharedViewModel.sendScrollEvent(it.first, it.second)
            }
            recyclerView.setOnTouchListener(scrollTouchListener)
            recyclerView.addOnScrollListener(scrollTouchListener)
        }

        binding?.swipeRefresh?.setColorSchemeColors(
            *resources.getIntArray(R.array.swipeRefreshColorSchemes)
        )
        // Pull-to-refresh here only hides the floating navigation and starts no reload.
        binding?.swipeRefresh?.setOnRefreshListener {
            sharedViewModel.hideFloatingNav()
        }

        // Cached spots are shown first, and the loading placeholder is appended at the line below.
        loadItems()

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding?.progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (!isLoading) View.VISIBLE else View.GONE
        }

        recyclerAdapter.updateItems(itemMapper.showLoading())
        // isInit is only passed on to trackList; the adapter also keeps the raw timelines. The
        // empty error handler means stream errors are dropped.
        viewModel.timelineObservable.subscribe({ (isInit, timelines) ->
            recyclerAdapter.updateItems(itemMapper.updateTimelines(timelines))
            recyclerAdapter.timelines = timelines
            viewModel.trackList(timelines, isInit)
        }, {})
            .addTo(disposables)
        viewModel.errorObservable.subscribe({ error ->
            recyclerAdapter.updateItems(itemMapper.showError(TimelineFooterError(error)))
        }, {}).addTo(disposables)

        viewModel.topicsLiveData.observe(viewLifecycleOwner) {
            recyclerAdapter.updateItems(itemMapper.updateTopics(it))
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { (error, isUpdateBlock) ->
            binding?.progressBar?.visibility = View.GONE
            // A blocking error hides the list and shows the fragment error state; any other error
            // keeps the list and appends a retry footer.
            if (isUpdateBlock) {
                binding?.recyclerView?.visibility = View.GONE
                updateErrorState(true)
            } else {
                binding?.recyclerView?.visibility = View.VISIBLE
                recyclerAdapter.updateItems(itemMapper.showError(TimelineFooterError(error)))
            }
        }
        // Called last, once all observers are attached.
        viewModel.showLoading()
    }

    override fun onCreate(aSavedInstanceState: Bundle?) {
        super.onCreate(aSavedInstanceState)
        // The view model receives this fragment's lifecycle events, and this first access creates
        // it.
        lifecycle.addObserver(viewModel)
    }

    override fun onPause() {
        super.onPause()
        // Players are released here as well as in onPageDeselected.
        VideoAutoPlayManager().releaseOnPause()
    }
}
