/*
 * Shows the top tab's timeline in a RecyclerView. A TopRecyclerAdapter displays the list, and the
 * list itself is assembled by a TopTimelineListBuilder. onViewCreated wires the adapter, scroll
 * and refresh listeners, and subscribes to the TopViewModel's LiveData, Rx streams and flows. Each
 * emission updates one section of the builder, and the list the builder returns is handed to the
 * adapter. activate starts the view model's loads, but only while this page is selected. Clicks,
 * scroll events and menu taps from the adapter go through three handler lambdas, and dislike
 * choices arrive through an activity-scoped DislikeViewModel.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import galvetra.GalveTra
import app.databinding.RefreshListBinding
import app.navigation.ContentClickHandler
import news.ui.DetailIntentFactory
import analytics.EventData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.libs.tools.SchemeUtil
import jp.co.weltalin.android.news.libs.tools.UrlRouter
import jp.co.weltalin.android.news.libs.tools.UrlRouterExt
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity
import jp.co.weltalin.android.news.v2.app.dialog.DislikeDialogFragment
import jp.co.weltalin.android.news.v2.app.dialog.DislikeViewModel
import jp.co.weltalin.android.news.v2.app.feature.view.FeatureListActivity
import jp.co.weltalin.android.news.v2.app.home.HomeAutoPlay
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel
import jp.co.weltalin.android.news.v2.app.home.ScrollTouchListener
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsDefaults
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsPreviews
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.navigation.NavigationDimens
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.ContentItem
import jp.co.weltalin.android.news.v2.domain.ListActionItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineArticleHidden
import jp.co.weltalin.android.news.v2.domain.TimelineItem
import jp.co.weltalin.android.news.v2.domain.TimelineNavigation
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.addOnReachEndListener
import jp.co.weltalin.android.news.v2.ext.addOnReachStartListener
import jp.co.weltalin.android.news.v2.ext.isAtStart
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import analytics.LogItem
import news.state.TrendState

class TopFragment : GalveTra() {

    /**
     * Scoped to this fragment and created on first use; onCreate also registers it as a lifecycle
     * observer so it follows the fragment's lifecycle.
     */
    private val viewModel: TopViewModel by lazy {
        ViewModelProviders.of(this).get(TopViewModel::class.java)
    }

    /**
     * Activity-scoped so the dislike dialog and this list share the selected article and the
     * dislike events.
     */
    private val dislikeViewModel: DislikeViewModel by activityViewModels()

    /**
     * Activity-scoped; carries tab-level signals such as scroll position, full screen, refresh,
     * progress and reselect.
     */
    private val homeViewModel: HomeActivityViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel::class.java)
    }

    /**
     * Created lazily from viewModel.miffyBucket and kept for the fragment's lifetime, so the
     * sections it holds survive between emissions; its setters return the list passed to setItems.
     */
    private val listBuilder: TopTimelineListBuilder by lazy {
        TopTimelineListBuilder(viewModel.miffyBucket)
    }

    /**
     * Holds the ads and image-cache subscriptions started in updateContents; cleared in onStop.
     */
    private val contentsDisposables = CompositeDisposable()

    /**
     * Holds the timeline and error stream subscriptions made in onViewCreated; cleared in
     * onDestroyView.
     */
    private val viewDisposables = CompositeDisposable()

    /**
     * Non-null only between createContentView and onDestroyView, which is why every access uses a
     * safe call.
     */
    private var binding: RefreshListBinding? = null

    /**
     * Assigned in onViewCreated only when an activity is attached; the handlers and observers
     * below all use it, so they must not run before that.
     */
    private lateinit var recyclerAdapter: TopRecyclerAdapter

    /**
     * The most recently clicked item that is a Timeline.
     */
    private var lastTimeline: Timeline? = null

    /**
     * Every click is first reported as viewed, then dispatched by runtime type. Branches are tried
     * top to bottom, so a type matching several branches takes the first one, and anything
     * unmatched goes to TopicsTabTransition.
     */
    private val onClickHandler: (Any) -> Unit = handler@{ item ->
        viewModel.onItemViewed(item)
        if (item is Timeline) {
            lastTimeline = item
        }
        // Passed to the content handlers so the EventData they produce on success is sent through
        // the view model; the trailing Unit gives the lambda a Unit result.
        val onApproachSuccessCallback = { data: EventData ->
            viewModel.sendDataEvent(data)
            Unit
        }
        when (item) {
            is ContentItem -> {
                ContentClickHandler(requireActivity()).handleContent(item, onApproachSuccessCallback)
            }

            is TimelineFooterError -> {
                // A click on the footer error reports the adapter's current timelines to the view
                // model and resets the list from the builder's current state.
                viewModel.onTimelineLoaded(recyclerAdapter.timelines)
                recyclerAdapter.setItems(listBuilder.getList())
            }

            is TimelineItem -> {
                // Only app-scheme links are routed; any other scheme does nothing, and a null
                // result from the router leaves the handler without starting an activity.
                val uri = Uri.parse(item.linkUrl)
                if (SchemeUtil.isAppScheme(uri.scheme)) {
                    val intent = UrlRouter.routeUri(context, uri) ?: return@handler
                    startActivity(intent)
                }
            }

            is TrendWordItem.Link -> {
                val intent = CrossSearchActivity.createIntent(requireActivity(), item.text)
                startActivity(intent)
            }

            is TimelineArticleHidden -> {
                // Undo restores the article in the view model, logs the undo with the content id,
                // then swaps the hidden placeholder back through restoreTimelineViewType.
                viewModel.undoDislikeArticle(item.contentId)
                val data = EventData("unhd-lst", hashMapOf("shcid" to item.contentId))
                viewModel.sendDataEvent(data)

                recyclerAdapter.setItems(listBuilder.restoreTimelineViewType(item.contentId))

                viewModel.reportTimelineEvent("undo", item as Timeline)
            }

            is Campaign.ActionProgram -> {
                // Campaign action programs open the intent built by UrlRouterExt.
                startActivity(UrlRouterExt.createMyIntent())
            }

            is TimelineNavigation.TimelineDetail -> {
                val data = item.data
                // Opens the article detail for the navigation's content, with referrer "list" and
                // no second URL argument.
                DetailBuilder.create(activity)
                    .setContentId(data.contentId)
                    .setTitle(data.title)
                    .setReferrer("list")
                    .setUrl(data.url, null)
                    .start()
            }

            is TimelineNavigation.TimelineList -> {
                // The timeline list navigation always opens the feature list screen, whatever the
                // item holds.
                startActivity(Intent(requireContext(), FeatureListActivity::class.java))
            }

            is ListActionItem.Close -> {
                // Closing clears the tracker item buffer and drops the missed-topics scroll module.
                viewModel.refreshTimelineBuffer()
                recyclerAdapter.setItems(listBuilder.clearMissedTopicsScroll())
            }

            is CommentState.Success -> {
                // The detail intent carries the read state, the AI suggested text and the
                // disclaimer URL, with referrer "list".
                val intent = DetailIntentFactory.createIntent(
                    requireActivity(),
                    item.item.article.contentId,
                    "list",
                    item.isRead,
                    item.item.article.aiContent.suggestedText,
                    item.item.disclaimerUrl,
                )
                startActivity(intent)
            }

            is TopState.SuccessState.SuggestionItem.TitleItem -> {
                // The suggestion title ignores the item's data and opens the fixed suggestion page
                // URL from resources.
                BrowserActivity.startBrowserWithHomeUp(
                    requireContext(),
                    resources.getString(R.string.twic_suggestion_page_url),
                    false
                )
            }

            is TrendState.AllTrends.TrendKeyword -> {
                BrowserActivity.startBrowserWithHomeUp(requireContext(), item.url, false)
            }

            else -> {
                TopicsTabTransition(requireActivity(), "top").openItem(item, onApproachSuccessCallback)
            }
        }
    }

    /**
     * The adapter calls this when certain modules scroll; a defaults module refreshes the tracker
     * buffer the same way the Close action does.
     */
    private val onScrollHandler: (Any) -> Unit = { item ->
        when (item) {
            is MissedTopicsPreviews -> viewModel.sendMissedTopicsScroll()
            is MissedTopicsDefaults -> viewModel.refreshTimelineBuffer()
            else -> Unit
        }
    }

    /**
     * Opening an article's menu marks the dislike tutorial shown both in the view model and in the
     * adapter, reports a "menu" event, then hands the article to the shared DislikeViewModel.
     */
    private val onMenuClickHandler: (Any) -> Unit = { item ->
        when (item) {
            is ArticleItem -> {
                viewModel.markDislikeTutorialShown()
                recyclerAdapter.resetDislikeTutorial()

                viewModel.reportTimelineEvent("menu", item as Timeline)
                dislikeViewModel.setSelectedArticle(item)
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Forwards the live player's WebView full-screen requests to the home view model, which shows
     * and exits the full-screen view.
     */
    private val liveFullScreenCallback = object : LiveFullScreenCallback {
        override fun showCustomView(view: ViewGroup, chromeCallback: WebChromeClient.CustomViewCallback) {
            homeViewModel.showFullScreen(view, chromeCallback)
        }

        override fun hideCustomView() {
            homeViewModel.exitFullScreen()
        }
    }

    /**
     * Used as the adapter's tab name and to build this tab's video player key in onDestroyView.
     */
    fun tabName(): String {
        return "top"
    }

    override fun getScrollView(): RecyclerView? {
        return binding?.recyclerView
    }

    /**
     * The first activation point; activate itself returns early unless this page is selected.
     */
    override fun onDeferredCreate() {
        super.onDeferredCreate()
        activate()
    }

    override fun onPageChanged(aPage: Int) {
        super.onPageChanged(aPage)

        // Tells the home view model whether the list is scrolled to the top after a page change.
        binding?.recyclerView?.also {
            homeViewModel.onScrollPositionChanged(it.isAtStart())
        }

        // Exceptions from activate are swallowed so a page switch is not interrupted.
        try {
            activate()
        } catch (e: Exception) {
            // nop
        }
    }

    /**
     * Leaving the page stops live updates and releases auto-play players, the same steps as
     * onPause.
     */
    override fun onPageDeselected() {
        super.onPageDeselected()
        try {
            viewModel.stopLive()
            VideoAutoPlayManager().releaseOnPause()
        } catch (e: Exception) {
            // nop
        }
    }

    /**
     * The first visible resume does not activate; later resumes do, so returning to a selected
     * page reloads its content.
     */
    override fun onResumeVisible(isFirstTime: Boolean) {
        super.onResumeVisible(isFirstTime)

        if (!isFirstTime) {
            activate()
        }
        if (isFirstTime &&
            !isSelected()
        ) {
            // タブ初期化時かつこのぺーじが選択されていなければローカルデータのリロード
            viewModel.reloadTopicsFromLocal()
        }
    }

    /**
     * Refreshes the utility and spot sections after a successful load, but only while the fragment
     * is at least STARTED and the builder already holds such sections.
     */
    override fun onLoadingChanged(isSuccess: Boolean) {
        if (!isSuccess) {
            return
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            listBuilder.hasUtilityOrSpots()
        ) {
            loadUtilityAndSpots()
        }
    }

    /**
     * Inflates without attaching to the parent; a null inflater returns null and leaves binding
     * unset.
     */
    override fun createContentView(
        inflater: LayoutInflater?,
        contentsView: ViewGroup?,
        aSavedInstanceState: Bundle?
    ): View? {
        return inflater?.let {
            binding = RefreshListBinding.inflate(it, contentsView, false)
            binding?.root
        }
    }

    override fun onRetry() {
        homeViewModel.hideFloatingNav()
    }

    override fun onCreate(aSavedInstanceState: Bundle?) {
        super.onCreate(aSavedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    /**
     * Releases both this tab's players and the top panel players, clears view subscriptions and
     * releases the adapter. The adapter is reached through binding, so binding is nulled last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(VideoAutoPlayManager()) {
            releasePlayers(VideoAutoPlayManager.categoryTabVideoKey(tabName()))
            releasePlayers("top_panel")
        }
        viewDisposables.clear()
        (binding?.recyclerView?.adapter as TopRecyclerAdapter).release()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopLive()
        VideoAutoPlayManager().releaseOnPause()
    }

    // リスナーを解除
    override fun onStop() {
        super.onStop()
        contentsDisposables.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData delivers only once the view lifecycle is started, so recyclerAdapter is
        // assigned by the time this runs.
        viewModel.getLiveInfo().observe(viewLifecycleOwner) { buckets ->
            viewModel.setItemCount(listOf(buckets))
            recyclerAdapter.setItems(listBuilder.setEmgs(buckets))
        }

        // The adapter receives the three handlers plus callbacks for viewable-index logging, item
        // counts, full screen, the view excluded from viewable logging, and whether the dislike
        // tutorial is pending.
        activity?.let { activity ->
            recyclerAdapter = TopRecyclerAdapter(
                activity,
                tabName(),
                { onClickHandler(it) },
                { onScrollHandler(it) },
                { onMenuClickHandler(it) },
                { index, showTutorial ->
                    viewModel.sendViewableEventOnce(index)
                    // If the item that became viewable shows the dislike tutorial, a tutorial
                    // event is also sent.
                    if (showTutorial) {
                        viewModel.sendDataEvent(EventData("tutorial", hashMapOf("type" to "hide_list")))
                    }
                },
                { viewModel.setItemCount(listOf(it)) },
                liveFullScreenCallback,
                { (activity as NavigationActivity).getViewableLoggingExcludeView() },
                viewModel.isDislikeTutorialPending(),
                { list -> viewModel.setItemCount(list) }
            )
        }

        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = recyclerAdapter

            // Starts from no scroll listeners before adding the auto-play, scroll-detection and
            // reach listeners.
            clearOnScrollListeners()
            // VideoAutoPlay
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On every scroll, recomputes which video should auto-play from the target,
                    // the navigation icon size and the window's decor view.
                    VideoAutoPlayManager().autoPlayOnScroll(
                        HomeAutoPlay.target,
                        NavigationDimens.iconSize,
                        activity?.window?.decorView
                    )
                }
            })
            // スクロール検知
            ScrollTouchListener {
                homeViewModel.sendScrollEvent(it.first, it.second)
            }.also {
                // The same listener receives both touch and scroll events.
                setOnTouchListener(it)
                addOnScrollListener(it)
            }

            // 追加読み込み
            addOnReachEndListener {
                // Only the selected page fetches more timeline items when the end is reached.
                if (!this@TopFragment.isSelected()) {
                    return@addOnReachEndListener
                }
                viewModel.loadAdditionalTimeline()
            }

            addOnReachStartListener {
                homeViewModel.showProgress()
            }
        }

        binding?.swipeRefresh?.apply {
            setColorSchemeColors(*this@TopFragment.resources.getIntArray(R.array.yn_primary_colors))
            // Pull-to-refresh asks the home view model to refresh instead of reloading here.
            setOnRefreshListener {
                homeViewModel.requestRefresh()
            }
        }

        // Utility and spots come back from the view model directly, so they are placed before the
        // async sections.
        loadUtilityAndSpots()

        // The progress bar and the list are never visible at the same time.
        viewModel.getLoadingLiveData().observe(viewLifecycleOwner) { loading ->
            binding?.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (loading) View.GONE else View.VISIBLE
        }

        // Shows whatever the builder already holds, which can include sections set before this
        // view was created.
        recyclerAdapter.setItems(listBuilder.getList())

        // Appends the new page to the adapter's stored timelines, rebuilds the list, then stores
        // the combined list; only the appended items are counted. With 20 stored and 10 appended,
        // the builder gets 30, timelines becomes 30 and setItemCount gets 10.
        viewModel.getTimelineStream().subscribe({ (hasNext, skipApi, append) ->
            val additionalTimelines = recyclerAdapter.timelines + append
            recyclerAdapter.setItems(listBuilder.setTimelines(hasNext, skipApi, additionalTimelines))
            recyclerAdapter.timelines = additionalTimelines
            viewModel.setItemCount(append)
        }, {}).addTo(viewDisposables)

        // Stream errors become a footer error item, whose click is handled in onClickHandler.
        viewModel.getErrorStream().subscribe({ error ->
            recyclerAdapter.setItems(listBuilder.setError(TimelineFooterError(error)))
        }, {}).addTo(viewDisposables)

        viewModel.getLiveStateLiveData().observe(viewLifecycleOwner) { live ->
            recyclerAdapter.setItems(listBuilder.setLive(live))
        }

        // A reselect request scrolls back to the top.
        homeViewModel.reselectRequest.observeNewValues(viewLifecycleOwner) {
            binding?.recyclerView?.scrollToPosition(0)
        }

        homeViewModel.selectedIndex.observeNewValues(viewLifecycleOwner) {
            viewModel.onItemViewed(LogItem.Tab.Tap)
        }

        // Pattern A places missed topics in a scroll module and Pattern B in a header; any other
        // pattern leaves them out. On the first emission only, updateContents starts the ads,
        // comment and trend loads, and topic images are cached at the display width, e.g. 1080 for
        // a 1080-pixel-wide screen.
        viewModel.getTimelineLiveData().observe(viewLifecycleOwner) { (topics, missedTopics, first) ->
            when (viewModel.loadMissedTopics().patternType) {
                TopMissedTopics.Pattern.A -> {
                    listBuilder.setMissedTopicsScrollList(missedTopics)
                }

                TopMissedTopics.Pattern.B -> listBuilder.setMissedTopicsHeaderList(missedTopics)
                else -> Unit
            }
            listBuilder.setTopics(topics, viewModel.getTopicsSize())

            if (first) {
                updateContents()
                activity?.also {
                    Point().also { point ->
                        it.windowManager.defaultDisplay.getSize(point)

                        viewModel.cacheTopicsImage(topics, point.x).subscribe({}, {})
                            .addTo(contentsDisposables)
                    }
                }
            }
        }

        // When the error pair's second value is true, the whole list is hidden for the error
        // state; otherwise the list stays visible with a footer error.
        viewModel.getErrorLiveData().observe(viewLifecycleOwner) { item ->
            binding?.progressBar?.visibility = View.GONE
            if (item.second) {
                binding?.recyclerView?.visibility = View.GONE
                updateErrorState(true)
            } else {
                binding?.recyclerView?.visibility = View.VISIBLE
                recyclerAdapter.setItems(listBuilder.setError(TimelineFooterError(item.first)))
            }
        }

        viewModel.getCampaignLiveData().observe(viewLifecycleOwner) { item ->
            viewModel.setItemCount(listOf(item))
            // Campaigns go through updateItems rather than setItems.
            recyclerAdapter.updateItems(listBuilder.setCampaigns(item))
        }

        // Called after all observers are registered, so the loading state reaches them.
        viewModel.showLoading()

        // dislike
        dislikeViewModel.disLikeData.observe(viewLifecycleOwner) { data ->
            when (data) {
                is DislikeViewModel.DislikeEvent.DislikeClickData -> {
                    onDislikeClick(data.slk, data.timelineArticle)
                }

                else -> {
                    // do nothing.
                }
            }
        }
        // Each new article chosen for dislike reports a "hide_list" action, then shows the
        // single-article dialog.
        dislikeViewModel.dislikeArticleLiveData.observeNewValues(viewLifecycleOwner) { item ->
            viewModel.reportTimelineAction("hide_list", item as Timeline, false)
            DislikeDialogFragment.show(childFragmentManager, DislikeDialogFragment.DialogType.SINGLE)
        }
    }

    /**
     * Returns early unless this page is selected, then starts the live, ads, topics and initial
     * timeline loads.
     */
    private fun activate() {
        if (!isSelected()) {
            return
        }

        viewModel.loadLive()
        viewModel.loadDisplayAds()
        viewModel.loadTopics()
        viewModel.loadInitialTimeline()

        // Auto-play starts 600 ms later on the main thread, and is skipped if by then the fragment
        // is no longer resumed or selected.
        Observable.just(true)
            .delay(600L, TimeUnit.MILLISECONDS)
            .observableIoToMain()
            .filter {
                isResumed && isSelected()
            }
            .subscribe {
                VideoAutoPlayManager().autoPlayOnResume(
                    HomeAutoPlay.target,
                    NavigationDimens.iconSize,
                    activity?.window?.decorView
                )
            }

        // Each activation ends with a reselect request to the home view model.
        homeViewModel.requestReselect()
    }

    private fun updateContents() {
        viewModel.prepareDisplayAds()
        // Panel ads are counted and placed; the subscription is cleared in onStop.
        viewModel.displayAds.subscribe({ list ->
            viewModel.setItemCount(list)
            recyclerAdapter.setItems(listBuilder.setTopPanelAds(list))
        }, {}).addTo(contentsDisposables)

        // The collector is launched before loadCommentSuggestedArticleIfNeeded so the first non-loading state
        // reaches the list. Loading states and repeats are dropped so the list is not rebuilt for
        // them.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentSuggestedArticlesState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .filter { it !is CommentState.Loading }
                .distinctUntilChanged()
                .collect { state ->
                    recyclerAdapter.setItems(listBuilder.setMainUiState(state))
                }
        }
        viewModel.loadCommentSuggestedArticleIfNeeded()

        // Same pattern as above: collect first, then trigger loadCommentTrendWordIfNeeded.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentTrendState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .filter { it !is TopState.LoadingState }
                .distinctUntilChanged()
                .collect { state ->
                    recyclerAdapter.setItems(listBuilder.setSideUiState(state))
                }
        }
        viewModel.loadCommentTrendWordIfNeeded()

        // Trend words are wrapped in one TrendWordList module before being counted and placed; the
        // load starts after the observer is registered.
        viewModel.getTrendWordData().observe(viewLifecycleOwner) { trendWords ->
            val list = listOf(TrendWordList(trendWords))
            viewModel.setItemCount(list)
            recyclerAdapter.setItems(listBuilder.setContentItems(list))
        }
        viewModel.loadTrendWord()
    }

    /**
     * Each section is counted before it is placed; the single utility is wrapped in a list for
     * counting.
     */
    private fun loadUtilityAndSpots() {
        val utility = viewModel.loadUtility()
        viewModel.setItemCount(listOf(utility))
        recyclerAdapter.setItems(listBuilder.setUtility(utility))

        val spots = viewModel.loadSpotModules()
        viewModel.setItemCount(spots)
        recyclerAdapter.setItems(listBuilder.setSpots(spots))
    }

    private fun onDislikeClick(slk: String, timelineArticle: ArticleItem) {
        // The list is updated first so the article's row changes at once, before the dislike is
        // saved and logged.
        recyclerAdapter.setItems(listBuilder.applyRemoteConfigLabels(timelineArticle.contentId))

        viewModel.saveDislikeArticle(timelineArticle.contentId)

        val data = EventData("hd-lst", hashMapOf("shcid" to timelineArticle.contentId))
        viewModel.sendDataEvent(data)

        val timeline = timelineArticle as Timeline
        // Reports the event under the slk passed in, then an "undo" action, the counterpart of the
        // undo branch in onClickHandler.
        viewModel.reportTimelineEvent(slk, timeline, false)
        viewModel.reportTimelineAction("undo", timeline)

        // Read states are refreshed last, after the dislike has been saved.
        viewModel.updateReadStates()
    }
}
