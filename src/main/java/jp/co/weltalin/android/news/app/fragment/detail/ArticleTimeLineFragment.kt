/*
 * Shows a news article as a RecyclerView timeline whose rows come from one DetailListState: every
 * loader or observer asks mListState for a new list and hands it to the DetailArticleAdapter.
 * onCreateView reads the article argument, wires the adapter, scroll-driven video autoplay, the
 * web view clients and the LiveData observers. onResume starts the comment, related, search-word,
 * reaction and campaign loads, sends page views and schedules autoplay. onStop clears the Rx
 * subscriptions, and the has-checks in each loader let the next onResume fetch only what is still
 * missing. _articleData must be set before any lazy member that reads it is first touched.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import tracking.AnalyticsInitializer
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LinearRecyclerBinding
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.adapter.detail.CommentCallbacks
import jp.co.weltalin.android.news.app.adapter.detail.DetailArticleAdapter
import jp.co.weltalin.android.news.app.adapter.detail.DetailListState
import jp.co.weltalin.android.news.app.adapter.detail.SearchWordModule
import jp.co.weltalin.android.news.app.fragment.dialog.ShareDialogFragment
import jp.co.weltalin.android.news.app.view.NewsFeedFooter.FeedFooterListener
import jp.co.weltalin.android.news.libs.comment.CommentBuilder
import jp.co.weltalin.android.news.libs.detail.DetailData
import jp.co.weltalin.android.news.libs.detail.DetailPageDataAccessor
import jp.co.weltalin.android.news.libs.detail.DetailWebViewClient
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData
import jp.co.weltalin.android.news.libs.tools.SpaceIdUtil
import jp.co.weltalin.android.news.libs.tools.UrlRouter
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.ad.BannerAdItem
import jp.co.weltalin.android.news.v2.app.comment.CommentFormFragment
import jp.co.weltalin.android.news.v2.app.customlogger.controller.detail.DetailArticleSensorController
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import analytics.LogItem
import urls.CommentUrls
import app.context.ContextUtils

/**
 * The host activity must implement DetailPageDataAccessor and its layout must contain a
 * CommentFooterView with id comment_footer, because members below cast the activity and look that
 * view up without a fallback.
 */
class ArticleTimeLineFragment : Fragment() {
    companion object {
        /**
         * Read once, when the companion is first initialised, as a pixel size from the application
         * context; it is the extra offset handed to video autoplay while the comment module is
         * shown.
         */
        private val ITEM_SPACING: Int =
                ContextUtils.getAppContext().resources.getDimensionPixelSize(R.dimen.detail_timeline_spacing)

        fun itemSpacing(): Int = ITEM_SPACING
    }

    /**
     * Assigned from the fragment arguments in onCreateView; reading it earlier throws, and the
     * adapter, sensor and cpId lazies all read it.
     */
    internal lateinit var _articleData: NewsJoinDetailData

    /**
     * Non-null only between onCreateView and onDestroyView, which sets it back to null.
     */
    internal var binding: LinearRecyclerBinding? = null

    /**
     * Destroyed in onDestroyView when it has been set.
     */
    internal var adManager: BannerAdItem? = null

    /**
     * comment module が表示されたか
     */
    private var mCommentModuleShown = false

    /**
     * Unique per fragment instance; the same tag goes to the adapter, to the ad load and to the
     * video key, so onDestroyView releases exactly this fragment's players.
     */
    private val mDetailTag = "detail_" + hashCode()

    /**
     * Cleared in onStop rather than disposed, so it can take new subscriptions after the next
     * onResume.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Scoped to this fragment, while sharedViewModel is scoped to the activity and shared with its
     * other fragments.
     */
    private val viewModel: ArticleTimelineViewModel by lazy {
        ViewModelProvider(this).get(ArticleTimelineViewModel::class.java)
    }

    internal val sharedViewModel: DetailArticleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DetailArticleViewModel::class.java)
    }

    /**
     * Casts the host activity, so it throws if the activity does not implement
     * DetailPageDataAccessor or the fragment is not attached.
     */
    private val _pageData: DetailData by lazy {
        (activity as DetailPageDataAccessor).getDetailData()
    }

    /**
     * Built on first use from the article data, the page data and the detail space id; all logging
     * in this class goes through it.
     */
    private val _sensor: DetailArticleSensorController by lazy {
        DetailArticleSensorController(
                _articleData,
                _pageData,
                SpaceIdUtil.getDetailSpaceId(_articleData.serviceCode)
        )
    }

    /**
     * For service "tpc" the value is the literal "tpc"; otherwise it is the article's cpId.
     */
    private val _cpId: String by lazy {
        if (_articleData.service == "tpc") "tpc" else _articleData.cpId
    }

    private val mListState = DetailListState()

    // The listener classes of this package read the fragment's parts under these names.
    internal val listBuilder: DetailListState get() = mListState
    internal val timelineViewModel: ArticleTimelineViewModel get() = viewModel
    internal val sensorController: DetailArticleSensorController get() = _sensor
    internal val recyclerAdapter: DetailArticleAdapter get() = _adapter

    /**
     * Lazy so that it is built after _articleData is set; mCommentEventListener is an ordinary
     * property that already holds its object by then, which an eager initialiser here would not
     * see. Each listener wraps this fragment.
     */
    private val _adapter: DetailArticleAdapter by lazy {
        val context = requireContext()
        // isCampaignAvailable is read only once, when the adapter is created.
        val adapter = DetailArticleAdapter(
                context,
                mDetailTag,
                _articleData.serviceCode,
                viewModel.isCampaignAvailable(),
                mCommentEventListener,
                ArticleItemClickListener(this),
                SearchWordClickListener(this),
                AdItemClickListener(this),
                CustomViewProvider(this),
                CampaignClickListener(this),
                ReactionClickListener(this),
                ReactionSelectListener(this),
                MyPageNavigationListener(this),
                SensorActionListener(this)
        )
        // A footer tap clears errors and retries the related list.
        adapter.setFooterCallbackListener(mFeedFooterListener)
        adapter
    }

    /**
     * Each callback first logs through the comment logger, then updates state or navigates.
     */
    private val mCommentEventListener: CommentCallbacks = object : CommentCallbacks {
        // Only the first display of the comment module is reported
        private var isFirstShow = true

        private fun openCommentList() {
            val uri = Uri.parse(CommentModule.listUrl(_articleData.shannonContentId))
            // If the router has no intent for the URI, nothing is started.
            val intent = UrlRouter.routeUri(activity, uri) ?: return
            startActivity(intent)
        }

        private fun showShareDialog(title: String, url: String) {
            val data = ShareDialogFragment.ShareData()
            data.setTemplate(2131951993)
            data.setTitle(title)
            data.setUrl(url)
            ShareDialogFragment.display(parentFragmentManager, data)
        }

        // Logs the footer tap, tells the view model, then opens the full comment list.
        override fun onListRefresh() {
            _sensor.commentLogger.logFooterMore()
            viewModel.onCommentMoreClicked()
            openCommentList()
        }

        override fun onBlankClick() {
            _sensor.commentLogger.logBlockade()
            val url = ContextUtils.getAppContext().getString(2131952479)
            BrowserActivity.startBrowserWithHomeUp(activity, url, false)
        }

        override fun onTimelineClick() {
            val url: CharSequence? = _pageData.commentSuggestedDisclaimerUrl
            // Nothing is logged or opened when the page data has no disclaimer URL.
            if (!url.isNullOrEmpty()) {
                _sensor.commentLogger.logToInfo()
                BrowserActivity.startBrowserWithHomeUp(activity, _pageData.commentSuggestedDisclaimerUrl, false)
            }
        }

        override fun onSuggestedClick() {
            _sensor.commentLogger.logReport()
            BrowserActivity.startBrowserWithHomeUp(activity, CommentUrls.contentUrl(_articleData.shannonContentId), false)
        }

        override fun onReactionRemoved(index: Int, data: CommentReaction) {
            // Author reactions update the author comment; user reactions go through
            // updateUserComment with true, which onReactionAdded passes as false. State and
            // adapter change before the view model request is sent.
            val list = if (data.isAuthor) mListState.updateAuthorComment(data) else mListState.updateUserComment(data, true)
            _adapter.replaceItems(list)
            viewModel.commentUndo(data)
            _sensor.commentLogger.logReaction(index, data, true)
        }

        override fun onLoginClick() {
            val url = ContextUtils.getAppContext().getString(2131952481)
            BrowserActivity.startBrowserWithHomeUp(activity, url, false)
        }

        override fun onEmptyClick() {
            _sensor.commentLogger.logHeaderMore()
            openCommentList()
        }

        override fun onCommentClick(index: Int, data: CommentModule) {
            // Only author and user comments can be shared; other module kinds are ignored.
            if (data is CommentModule.AuthorComment) {
                _sensor.commentLogger.logCommentShare(index, data.commentatorType)
                showShareDialog(data.shareTitle, data.shareUrl)
            } else if (data is CommentModule.UserComment) {
                _sensor.commentLogger.logUserShare(index)
                showShareDialog(data.shareTitle, data.shareUrl)
            }
        }

        override fun onHeaderClick(ult: LogItem) {
            _sensor.commentLogger.logUlt(ult)
            // The form intent is built before the login check, so both branches start the same
            // intent.
            val bundle = CommentFormFragment.build(null, "detail", _articleData.shannonContentId)
            val intent = GeneralActivity.Builder(requireActivity(), CommentFormFragment::class.java)
                    .setFragmentArguments(bundle)
                    .setAnimations(2130772021, 2130772018)
                    .getIntent2()
            // A logged-in user gets the form right away with a custom transition; otherwise login
            // runs first, and only on success are the form and the sync browser intent started and
            // the attempt recorded. A failed login does nothing.
            if (OldCybeVio.isLoggedIn(ContextUtils.getAppContext())) {
                startActivity(intent)
                activity?.overridePendingTransition(2130772019, 2130772021)
            } else {
                OldCybeVio.login(activity) { isLoggedIn ->
                    if (isLoggedIn) {
                        startActivity(intent)
                        startActivity(CybeVio.syncBrowserActivityIntent())
                        LoginPromotionPolicy().checkTriedSyncBrowserLogin()
                    }
                }
            }
        }

        override fun onProfileClick(
                index: Int,
                profileUrl: String,
                isAuthor: Boolean,
                userId: String,
                userName: String,
                commentatorType: CommentatorType
        ) {
            _sensor.commentLogger.logCommentProfile(index, isAuthor, commentatorType)
            BrowserActivity.startBrowserWithHomeUp(activity, profileUrl, false)
        }

        override fun onCommentActionClick(data: CommentModule, isButton: Boolean) {
            // A user comment opens that comment through CommentBuilder with page 2 and no input
            // focus; an author comment opens the comment list like openCommentList. The button
            // flag only picks which tap is logged.
            if (data is CommentModule.UserComment) {
                if (isButton) {
                    _sensor.commentLogger.logUserReply(data.index)
                } else {
                    _sensor.commentLogger.logUserSelect(data.index)
                }
                val builder = CommentBuilder.from(requireActivity())
                        .page(2)
                        .commentId(data.id)
                        .setFocusInput(false)
                val intent = builder.contentId(_articleData.shannonContentId).getIntent()
                startActivity(intent)
            } else if (data is CommentModule.AuthorComment) {
                _sensor.commentLogger.logCommentSelect(data.index, data.commentatorType)
                val uri = Uri.parse(CommentModule.listUrl(_articleData.shannonContentId))
                val intent = UrlRouter.routeUri(activity, uri) ?: return
                startActivity(intent)
            }
        }

        override fun onNoticeShown() {
            // Reports "show_cmt" and notifies the view model the first time only; later calls do
            // nothing.
            if (isFirstShow) {
                _sensor.logEvent("show_cmt")
                viewModel.onCommentShortDisplayed()
                isFirstShow = false
            }
        }

        override fun onReactionAdded(index: Int, data: CommentReaction) {
            // Additions always use the user-comment path with false, whether or not the comment is
            // the author's.
            val list = mListState.updateUserComment(data, false)
            _adapter.replaceItems(list)
            viewModel.commentVote(data)
            _sensor.commentLogger.logReaction(index, data, false)
        }
    }

    /**
     * A single-method listener; any footer tap reruns refreshRelated.
     */
    private val mFeedFooterListener = FeedFooterListener { refreshRelated() }

    private fun loadArticleDetail() {
        viewModel.updateCampaign(_articleData.serviceCode)
    }

    private fun loadRelatedList() {
        // Skipped once related items are in state, so repeated resumes do not refetch them.
        if (mListState.hasRelatedItems()) {
            return
        }
        viewModel.loadRelatedList(_articleData.serviceCode, _articleData.shannonContentId)
                .subscribe({ items ->
                    val displayComment = viewModel.loadTimelineDisplayComment()
                    // The related items are merged with the display-comment setting before they
                    // reach state, and that merged result is what gets logged.
                    val result = mListState.buildRelatedItems(items, displayComment)
                    _adapter.updateItems(mListState.setRelatedItems(result))
                    _sensor.relatedListLogger.setRelatedItems(result)
                    _sensor.relatedListLogger.sendLogs()
                    // Ads are requested only after the related list has loaded, so a failed
                    // related load also skips ads until a retry succeeds.
                    loadAd()
                }) { t ->
                    _adapter.updateItems(mListState.setError(Error.fromListRelatedApiError(throwable = t)))
                }
                .addTo(mDisposables)
    }

    private fun loadCommentCount() {
        // Despite the name it requests search words, and only while state has no comment votes;
        // the result arrives through the observeSearchWords observer in onCreateView.
        if (mListState.hasCommentVotes()) {
            return
        }
        viewModel.loadSearchWord(_articleData.shannonContentId)
    }

    private fun updateCommentFooter() {
        // The module comment logs are flushed only when the footer is expanded and the article's
        // share permission allows comments.
        if (requireActivity().findViewById<CommentFooterView>(R.id.comment_footer).isExpanded()) {
            if (_articleData.share.permission.hasComment()) {
                _sensor.moduleCommentLogger.flush()
            }
        }
    }

    private fun refreshRelated() {
        // Errors are cleared first so the retry result replaces them; the reload itself still runs
        // only while no related items are present.
        mListState.clearErrors()
        loadRelatedList()
    }

    private fun setupViews() {
        // When sharedViewModel is not paused, only the page view is sent. When it is paused, an
        // empty service code sends nothing; otherwise the page view is sent again and every logger
        // is flushed.
        if (!sharedViewModel.isPaused) {
            sharedViewModel.sendPageView(_articleData, SpaceIdUtil.getDetailSpaceId(_articleData.serviceCode))
            return
        }
        if (_articleData.serviceCode.isNullOrEmpty()) {
            return
        }
        sharedViewModel.sendPageView(_articleData, SpaceIdUtil.getDetailSpaceId(_articleData.serviceCode))
        _sensor.attachSender()
        _sensor.articleHeadLogger.logArticleHead()
        _sensor.backLogger.sendLogs()
        updateCommentFooter()
        _sensor.relatedListLogger.sendLogs()
        _sensor.commentLogger.flush()
        _sensor.detailLogger.sendPageView()
        _sensor.campaignBannerLogger.sendLogs()
        // The header banner is logged only once the list has finished loading.
        if (mListState.isLoaded()) {
            _sensor.campaignBannerLogger.logHeaderBanner()
        }
        _sensor.reactionTracker.flushReactions()
    }

    private fun autoPlayOnResume() {
        // Waits 600 ms, moves back to the main thread, and drops the emission if the fragment is
        // no longer resumed, so autoplay never starts behind a paused screen.
        Single.just(true)
                .delay(600L, TimeUnit.MILLISECONDS)
                .singleIoToMain()
                .filter { isResumed }
                .subscribe {
                    // While the comment module is shown, visibility is measured with ITEM_SPACING
                    // as the offset; otherwise with 0.
                    val offset = if (mCommentModuleShown) itemSpacing() else 0
                    VideoAutoPlayManager().autoPlayOnResume(0, offset, activity?.window?.decorView)
                }
                .addTo(mDisposables)
    }

    private fun loadAd() {
        viewModel.loadAd(_articleData.shannonContentId, mDetailTag)
                .subscribe({ ads ->
                    if (!isDetached && !ads.isEmpty()) {
                        _adapter.updateItems(mListState.setAds(ads))
                    }
                }, AdErrorIgnorer)
                .addTo(mDisposables)
    }

    private fun loadTopicInfo() {
        // Skipped for service code "byl", for an empty content id, and once reactions are in
        // state; results arrive through the reactions observer.
        if (_articleData.serviceCode != "byl") {
            if (_articleData.shannonContentId.length != 0) {
                if (mListState.hasReactions()) {
                    return
                }
                viewModel.loadArticleReactionsService(_articleData.shannonContentId)
            }
        }
    }

    private fun loadCommentModule() {
        // Skipped when the article has no comments, when comments are already in state, or when
        // the content id is empty.
        if (!_articleData.hasComment) {
            return
        }
        if (!mListState.hasComments()) {
            if (_articleData.shannonContentId.length != 0) {
                val footer = requireActivity().findViewById<View>(R.id.comment_footer) as CommentFooterView
                val shouldShowCommentModule = sharedViewModel.isCommentSettingVisible()
                // Reset before loading so scroll and resume autoplay use offset 0 until the module
                // is actually shown.
                mCommentModuleShown = false
                viewModel.loadCommentModule(_articleData.shannonContentId, shouldShowCommentModule)
                        .subscribe({ pair ->
                            val list = pair.first
                            val module = pair.second
                            _adapter.updateItems(
                                    mListState.setComments(list, shouldShowCommentModule, _pageData.commentSuggestedText)
                            )
                            _sensor.commentLogger.appendComments(list, _pageData.commentSuggestedText)
                            _sensor.commentLogger.flush()
                            _sensor.logEvent("load_cmt")
                            // The footer module is filled only when the setting is visible and a
                            // module came back: it takes the author or user comment, or falls back
                            // to the text layout, then is expanded and logged. Otherwise the
                            // footer is hidden.
                            if (shouldShowCommentModule && module != null) {
                                footer.setCommentCount(viewModel.getCommentCount(list))
                                footer.setCommentSuggested(_pageData.commentSuggestedText)
                                mCommentModuleShown = true
                                if (module is CommentModule.AuthorComment) {
                                    footer.setAuthorComment(module)
                                } else if (module is CommentModule.UserComment) {
                                    footer.setUserComment(module)
                                } else {
                                    footer.showTextLayout()
                                }
                                _adapter.updateItems(mListState.setCommentModule(module))
                                footer.expand()
                                _sensor.moduleCommentLogger.rebuildLogs()
                                _sensor.moduleCommentLogger.flush()
                                footer.setClickCallback(CommentModuleScroller(this))
                            } else {
                                footer.visibility = View.GONE
                            }
                        }) { t ->
                            val error = viewModel.toCommentModuleError(shouldShowCommentModule, t)
                            _adapter.updateItems(mListState.setCommentPost(error))
                            if (error == CommentModule.Placeholder.PlaceholderFirst) {
                                _sensor.commentLogger.appendComments(listOf(CommentModule.Loading), null)
                                _sensor.commentLogger.flush()
                            }
                            footer.visibility = View.GONE
                        }
                        .addTo(mDisposables)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Seeds the list from the join data; it runs after onCreateView, so _articleData and the
        // adapter are ready.
        val list = mListState.setJoinData(_articleData)
        _adapter.updateItems(list)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must come before the adapter is first used below, since the adapter lazy reads
        // _articleData; it throws if the argument is missing or of another type.
        _articleData = arguments?.getSerializable("article_data") as NewsJoinDetailData
        binding = LinearRecyclerBinding.inflate(inflater, container, false)
        val recyclerView: RecyclerView? = binding?.recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = _adapter
            // Keeps this the only scroll listener on the list.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val offset = if (mCommentModuleShown) itemSpacing() else 0
                    VideoAutoPlayManager().autoPlayOnScroll(0, offset, activity?.window?.decorView)
                }
            })
        }
        // A new client is built for each view, bound to this fragment and its article.
        _adapter.webViewClient = object : DetailWebViewClient(activity, this@ArticleTimeLineFragment, _articleData) {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                sharedViewModel.showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Only URLs with this fixed prefix finish the loading state; a full refresh
                // follows once state reports loaded.
                if (url != null && url.startsWith("https://news.example")) {
                    val hasComment = _articleData.hasComment
                    _adapter.updateItems(mListState.finishLoading(hasComment))
                    if (mListState.isLoaded()) {
                        _adapter.notifyDataSetChanged()
                    }
                }
                // showLoading is posted 500 ms later and skipped if the fragment is no longer
                // added to its activity.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (isAdded) {
                        sharedViewModel.showLoading()
                    }
                }, 500L)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                val handler = Handler(Looper.getMainLooper())
                // A 3000 ms fallback calls showLoading even if the page never finishes.
                handler.postDelayed({
                    if (isAdded) {
                        sharedViewModel.showLoading()
                    }
                }, 3000L)
            }
        }
        _adapter.webChromeClient = VideoChromeClient(recyclerView, this)
        // The event carries menu item ids; each of the three known ids maps to its own head-logger
        // tap, and any other id is ignored.
        sharedViewModel.fontSizeIndexEvent.observeNewValues(viewLifecycleOwner, Observer { item ->
            when (item) {
                android.R.id.home -> _sensor.articleHeadLogger.logBackTap()
                R.id.menu_detail_font_size -> _sensor.articleHeadLogger.logFontTap()
                R.id.menu_detail_share -> _sensor.articleHeadLogger.logSnsTap()
            }
        })
        // Each refresh event logs a back action.
        sharedViewModel.refreshEvent.observeNewValues(viewLifecycleOwner, Observer { _sensor.backLogger.logBack() })
        // Each access token starts a banner ad request whose subscription is cleared in onStop
        // along with the others.
        viewModel.accessToken.observe(viewLifecycleOwner, FunctionObserver { accessToken: String ->
            viewModel.requestBannerAd(requireContext(), accessToken, _articleData.shannonContentId, AdLinkOpener(this))
                    .singleIoToMain()
                    .subscribe(AdStateListener(this), AdLoadErrorHandler)
                    .addTo(mDisposables)
        })
        viewModel.loadAdBanner()
        viewModel.observeSearchWords().observe(viewLifecycleOwner, Observer { searchWords ->
            val data = SearchWordModule.fromDomainList(searchWords)
            // A null conversion leaves state and logs untouched.
            if (data != null) {
                _adapter.updateItems(mListState.setArticleData(data))
                _sensor.detailLogger.addLinkData(data)
                _sensor.detailLogger.sendPageView()
            }
        })
        // Reaction tracking is enabled only once reactions have arrived, then flushed right away.
        viewModel.reactions.observe(viewLifecycleOwner, Observer { reactions ->
            _adapter.updateItems(mListState.setReactions(reactions))
            _sensor.reactionTracker.enable()
            _sensor.reactionTracker.flushReactions()
        })
        viewModel.observeCampaign().observe(viewLifecycleOwner, Observer { data ->
            val isVisible = data.first
            val campaign = data.second
            _sensor.campaignBannerLogger.logTopBanners(listOfNotNull(campaign))
            if (isVisible) {
                _adapter.updateItems(mListState.setCampaign(campaign))
                _sensor.campaignBannerLogger.sendLogs()
            } else {
                _adapter.setItems(mListState.setCampaign(campaign))
            }
        })
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tears down the web view, releases the native ad data held in state, destroys the ad
        // manager and releases this tag's video players before dropping the binding.
        _adapter.destroyWebView()
        val yjNativeAds = TimelineAd.yjNativeAdDataList(mListState.getAds())
        AnalyticsInitializer.release(yjNativeAds)
        adManager?.destroy()
        VideoAutoPlayManager().releasePlayers(VideoAutoPlayManager.categoryTabVideoKey(mDetailTag))
        binding = null
    }

    override fun onPause() {
        // Players are released before super.onPause.
        VideoAutoPlayManager().releaseOnPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Each loader returns early when its data is already in state, so later resumes only fetch
        // what is missing; setupViews follows the loads and autoplay is scheduled last.
        loadCommentModule()
        loadRelatedList()
        loadCommentCount()
        loadTopicInfo()
        loadArticleDetail()
        setupViews()
        autoPlayOnResume()
    }

    override fun onStop() {
        super.onStop()
        // Cancels loads still in flight; because nothing reached state, the guards let the next
        // onResume start them again.
        mDisposables.clear()
    }
}
