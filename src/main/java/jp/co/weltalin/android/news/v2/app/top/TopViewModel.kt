/*
 * Drives the top news screen by pulling local topics, a paged timeline, live and campaign info,
 * trend modules and panel ads from injected services and exposing each through LiveData, Rx
 * streams or StateFlow. Timeline paging runs through the private timelineStream() function, whose
 * success callback advances the shared pageIndex, itemCount and reachedEnd fields;
 * loadInitialTimeline and loadAdditionalTimeline guard it with the additionalLoading and
 * loadFailed flags. Bucket checks on miffyBucket decide whether the classic trend words or the
 * comment modules load. As a lifecycle observer it clears Rx subscriptions on stop, releases
 * native ad data on destroy and reloads live info on resume when the auto-play setting has
 * changed.
 */
package jp.co.weltalin.android.news.v2.app.top

import app.emergency.data.EmgBundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import news.state.ArticleState
import news.state.TrendState
import app.context.ContextUtils
import emg.EmgRepositoryHolder
import analytics.EventData
import ads.TopPanelAdRepository
import jp.co.weltalin.android.news.v2.repository.gam.TopPanelAdRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.libs.tools.NewsEventBus
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsImageCache
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.CampaignService
import jp.co.weltalin.android.news.v2.domain.DislikeArticle
import jp.co.weltalin.android.news.v2.domain.DislikeArticleService
import jp.co.weltalin.android.news.v2.domain.DislikeArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.AdItem
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.FirstLoadAfterPushChecker
import jp.co.weltalin.android.news.v2.domain.MissedTopicsRepository
import jp.co.weltalin.android.news.v2.domain.MissedTopicsRepositoryImpl
import jp.co.weltalin.android.news.v2.domain.NotificationService
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotService
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import jp.co.weltalin.android.news.v2.domain.TimelineArticleHidden
import jp.co.weltalin.android.news.v2.domain.TopLive
import jp.co.weltalin.android.news.v2.domain.TopLiveUseCase
import jp.co.weltalin.android.news.v2.domain.TopUtility
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.TrendWordList
import jp.co.weltalin.android.news.v2.domain.TrendWordService
import jp.co.weltalin.android.news.v2.domain.UtilityService
import jp.co.weltalin.android.news.v2.domain.VideoAdLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.comment.CommentSuggestedArticlesRepository
import jp.co.weltalin.android.news.v2.domain.comment.CommentTrendWordLoader
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import jp.co.weltalin.android.news.v2.domain.miffy.App08Bucket
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy
import jp.co.weltalin.android.news.v2.domain.miffy.App09Bucket as MiffyBucket
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyService
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import jp.co.weltalin.android.news.v2.repository.comment.CommentSuggestedArticlesRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.comment.CommentTrendWordRepositoryImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.tracking.AnalyticsSender
import tracking.AnalyticsInitializer
import calvotro.MissedTopicsLoader
import calvotro.TimelineTopicsSize
import calvotro.TopicsSizeLoader
import app.top.list.TopListTracker

class TopViewModel(
    private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext())),
    private val timelineTopicsService: TopicsSizeLoader = TopicsSizeLoader(),
    private val topMissedTopicsService: MissedTopicsLoader = MissedTopicsLoader(),
    private val timelineSource: TopTimelineSource = TopTimelineSource(),
    private val topicsListService: TopicsListService = TopicsListService(),
    private val missedTopicsService: MissedTopicsRepository = MissedTopicsRepositoryImpl(),
    private val topLiveService: TopLiveUseCase = TopLiveUseCase("top"),
    private val spotService: SpotService = SpotService(),
    private val topUtilityService: UtilityService = UtilityService(),
    private val trendWordService: TrendWordService = TrendWordService(),
    private val lotteryCampaignService: CampaignService = ActionProgramCampaignServiceImpl(),
    private val ydnAdService: VideoAdLoader = YdnAdService("YOUR_YDN_AD_UNIT_ID"),
    private val emg: LiveData<EmgBundle> = EmgRepositoryHolder.instance.getData(),
    private val dislikeArticleService: DislikeArticleService = DislikeArticleServiceImpl(),
    private val autoPlaySetting: AutoPlaySetting = AutoPlaySetting(ContextUtils.getAppContext()),
    private val googleAdService: TopPanelAdRepository = TopPanelAdRepositoryImpl(),
    private val notificationService: NotificationService = FirstLoadAfterPushChecker(),
    private val commentSuggestedArticlesRepository: CommentSuggestedArticlesRepository = CommentSuggestedArticlesRepositoryImpl(),
    private val commentTrendWordRepository: CommentTrendWordLoader = CommentTrendWordRepositoryImpl(),
    private val readArticle: ReadHistory = ReadHistory(),
    private val miffyService: MiffyService = MiffyServiceImpl(),
    private val sensor: TopListTracker = TopListTracker()
) : ViewModel(), LifecycleObserver {
    // Holds every Rx subscription made here; clear() at ON_STOP disposes them but leaves the
    // container usable for later loads.
    private val disposables = CompositeDisposable()
    private val loadingData = MutableLiveData<Boolean>()
    private val loadingLiveData: LiveData<Boolean> = loadingData
    // Each emission is one page as (hasNext, isPersonalized, items), not the accumulated list; a
    // BehaviorSubject replays the latest page to new subscribers, and its value doubles as the
    // "already loaded" test in loadInitialTimeline.
    private val timelineSubject = BehaviorSubject.create<Triple<Boolean, Boolean, List<Timeline>>>()
    // Exposed hidden so callers cannot push pages; note the private function timelineStream() is a
    // different member that performs the load.
    private val timelineStream = timelineSubject.hide()
    // Every timeline item emitted so far, across all pages, for releasing ad data at destroy.
    private val emittedTimelines = mutableListOf<Timeline>()
    // A PublishSubject, so only errors raised while a subscriber is attached are delivered; its
    // hasObservers() also feeds isTimelineTrendEnabled.
    private val errorSubject = PublishSubject.create<Error>()
    private val errorStream = errorSubject.hide()
    private val liveStateData = MutableLiveData<TopLive>()
    private val liveStateLiveData: LiveData<TopLive> = liveStateData
    // Carries headlines, missed topics and a flag that is true when published by loadTopics and
    // false when published by reloadTopicsFromLocal.
    private val timelineTopicsData = MutableLiveData<Triple<List<Topics>, List<TopicsUiState.Success>, Boolean>>()
    private val timelineTopicsLiveData: LiveData<Triple<List<Topics>, List<TopicsUiState.Success>, Boolean>> = timelineTopicsData
    // Pairs the error with whether the spot modules list is empty.
    private val errorData = MutableLiveData<Pair<Error, Boolean>>()
    private val errorLiveData: LiveData<Pair<Error, Boolean>> = errorData
    private val campaignData = MutableLiveData<Campaign>()
    private val campaignLiveData: LiveData<Campaign> = campaignData

    // Running sum of ualListSize over loaded pages, sent as listSize with the next request; reset
    // to 0 by loadInitialTimeline.
    private var itemCount: Int = 0
    // Page number for the next request, starting at 1 and incremented after each successful page.
    private var pageIndex: Int = 1
    // Keeps the viewable event to one send per ON_CREATE.
    private var viewableEventSent = false
    // Captured at construction and compared in onResume to detect a changed auto-play setting.
    private var lastAutoPlayValue = autoPlaySetting.getAutoPlayType()
    // True while a timeline request is in flight; cleared by doOnEach in the callers and by
    // doFinally in timelineStream(), which also runs when the subscription is disposed.
    private var additionalLoading = false
    // Once set by a failed request, further pages are blocked until onTimelineLoaded resets it.
    private var loadFailed = false
    // Set from the server's hasNext; true stops loadAdditionalTimeline from requesting more pages.
    private var reachedEnd: Boolean = false
    private var campaignStarted = false

    // Lets the missed-topics scroll event be logged once for the life of this ViewModel.
    private var pendingMissedTopicsScroll: Boolean = true

    fun loadMissedTopics(): TopMissedTopics = topMissedTopicsService.load()

    fun loadSpotModules(): List<SpotItem> = spotService.load("top")

    // Resolves the top panel ad list, or an empty stream that completes without emitting when the
    // news flag is enabled.
    fun loadTopPanelAd(): Observable<List<AdItem>> {
        if (ContextUtils.isNewsFlagEnabled()) {
            return Observable.empty()
        }
        val adType = miffyService.adType
        val adList = ydnAdService.loadTopPanelAd(adType)
            .subscribeOn(SchedulerProvider.ioScheduler)
            .flatMap { topAd ->
                // 広告枠が空またはスキップされた場合はGoogle広告で補う
                if (topAd is AdItem.DisplayNoAd || topAd is AdItem.SkippedAd) {
                    // Single.fromFuture blocks its subscribing thread until the future completes,
                    // hence the io scheduler. If the Google load fails, onErrorReturnItem
                    // substitutes the YDN item, so a DisplayNoAd result becomes a two-item list of
                    // that same item and a SkippedAd result a one-item list of itself.
                    Single.fromFuture(googleAdService.loadTopPanelAd("").toFuture()).subscribeOn(SchedulerProvider.ioScheduler)
                        .onErrorReturnItem(topAd)
                        .map { googleAd ->
                            when (topAd) {
                                is AdItem.DisplayNoAd -> listOf(topAd, googleAd)
                                else -> listOf(googleAd)
                            }
                        }
                } else {
                    // A real YDN ad is used alone.
                    Single.just(listOf(topAd))
                }
            }
            .toObservable()
        return adList.observableIoToMain()
    }

    // Publishes cached headlines and missed topics on the first call when the cache is fresh, or
    // otherwise shows loading and a possible network error.
    fun loadTopics() {
        // The missed-topics config supplies both the pattern and the A/B label used to tag the
        // items below.
        val missedTopics = this.loadMissedTopics()
        // The tag is written into each item's customParams, so the returned items are modified in
        // place; headlines carry the label only for the DEFAULT pattern.
        val localHeadlines = topicsListService.loadListFromLocal("top")
            .map { headlines ->
                headlines.customParams["vtestid"] =
                    if (missedTopics.patternType == TopMissedTopics.Pattern.DEFAULT) {
                        missedTopics.abTestLabel
                    } else {
                        ""
                    }
                headlines
            }
        val localMissedTopics = missedTopicsService.getFromLocal(missedTopics.patternType)
            .map { missedTopic ->
                missedTopic.customParams["vtestid"] = missedTopics.abTestLabel
                missedTopic.testPattern = missedTopics.patternType
                missedTopic
            }
        // The cache path is taken only when no refresh is due and there is at least one headline.
        if (!topicsListService.needsUpdate() && localHeadlines.isNotEmpty()) {
            sensor.flush()
            NewsEventBus.post("news_live_start")
            loadCampaign()
            // Later calls on this path still flush the tracker, post the live start and reload the
            // campaign, but publish nothing.
            if (firstLoad) {
                firstLoad = false
                setItemCount(localHeadlines, null)
                setItemCount(localMissedTopics, null)
                loadingData.value = false
                timelineTopicsData.value = Triple(localHeadlines, localMissedTopics, true)
            } else {
                return
            }
        } else {
            // When no timeline page exists and nobody observes errors, loading is shown only if
            // there are no spot modules; e.g. an empty spot list sets it to true.
            if (!isTimelineTrendEnabled()) {
                loadingData.value = loadSpotModules().isEmpty()
            }
            // Error.networkError() may give null, in which case nothing is posted.
            Error.networkError()?.let { errorData.value = Pair(it, loadSpotModules().isEmpty()) }
        }
    }

    // postValue lets this run off the main thread; campaignStarted keeps the latest start state.
    private fun loadCampaign() {
        val campaign = lotteryCampaignService.getCampaign()
        campaignStarted = campaign.isStart
        campaignData.postValue(campaign)
    }

    fun getTopicsSize(): TimelineTopicsSize = timelineTopicsService.loadTopicsSize()

    // Skipped for the App09 test buckets, which load the comment trend module instead; load errors
    // are ignored and leave the old word list.
    fun loadTrendWord() {
        if (isDislikeTrendPending()) {
            return
        }
        val disposable = trendWordService.load()
            .singleIoToMain()
            .subscribe({
                trendWordData.value = it
            }) {}
        disposable.addTo(disposables)
    }

    // Same three buckets that loadCommentTrendWordIfNeeded loads for, so for any bucket only one
    // of the two trend sources proceeds.
    private fun isDislikeTrendPending(): Boolean = miffyBucket in listOf(
        MiffyBucket.App09Test1Bucket, MiffyBucket.App09Test2Bucket,
        MiffyBucket.App09Test3Bucket
    )

    // Test2 and Test3 only; Test1 gets the comment trend module but not this.
    private fun isCommentBucketEnabled(): Boolean = miffyBucket in listOf(
        MiffyBucket.App09Test2Bucket, MiffyBucket.App09Test3Bucket
    )

    fun loadUtility(): TopUtility = topUtilityService.loadUtility()

    /**
     * @param item タイムライン以外のアイテムが渡される可能性があります。
     */
    fun onItemViewed(item: Any) {
        // Hidden timeline articles are not reported; any other item, timeline or not, goes to the
        // tracker.
        if (item is Timeline && item is TimelineArticleHidden) {
            return
        }
        sensor.onItemClick(item)
    }

    fun stopLive() {
        NewsEventBus.post("news_live_stop")
    }

    fun sendDataEvent(data: EventData) {
        sensor.updateData(data)
    }

    fun sendMissedTopicsScroll() {
        if (pendingMissedTopicsScroll) {
            firebaseLogger.sendScrollMissedTopicsModule(loadMissedTopics().abTestLabel)
        }
        pendingMissedTopicsScroll = false
    }

    // Runs in viewModelScope, so the save is cancelled if the ViewModel is cleared first; the
    // timestamp is the time of the call.
    fun saveDislikeArticle(contentId: String) {
        viewModelScope.launch {
            dislikeArticleService.save(DislikeArticle(contentId, System.currentTimeMillis()))
        }
    }

    fun reportTimelineEvent(slk: String, timeline: Timeline, useAsync: Boolean = true) {
        sensor.logTimelineShow(slk, timeline, useAsync)
    }

    // Preloads each topic's HD image at the given width; the Completable emits nothing, completes
    // after all loads and does nothing until subscribed.
    fun cacheTopicsImage(topicsList: List<Topics>, screenWidth: Int): Completable {
        return Observable.just(topicsList)
            .doOnNext { list ->
                list.map { topics -> topics.hdImage.url.orEmpty() }
                    .forEach { imageUrl -> TopicsImageCache.load(imageUrl, screenWidth) }
            }
            .observableIoToMain()
            .ignoreElements()
    }

    fun reportTimelineAction(slk: String, timeline: Timeline, useAsync: Boolean = true) {
        sensor.logTimelineClick(slk, timeline, useAsync)
    }

    fun markDislikeTutorialShown() {
        OnceTimeChecker.markDone(ContextUtils.getAppContext(), "dislike_tutorial")
    }

    // Forwards the list to the tracker's onListUpdated.
    fun setItemCount(list: List<Any>, miffy: Timeline.Miffy? = null) {
        sensor.onListUpdated(list, miffy)
    }

    // Clears the failure flag so paging can resume; an empty list restarts from page 1 with a
    // forced load, otherwise the next page is requested.
    fun onTimelineLoaded(timelineList: List<Timeline>) {
        this.loadFailed = false
        if (timelineList.isEmpty()) {
            this.loadInitialTimeline(true)
        } else {
            this.loadAdditionalTimeline()
        }
    }

    fun getCampaignLiveData(): LiveData<Campaign> = campaignLiveData

    // Fires only for index 0 or below and only once until the next ON_CREATE.
    fun sendViewableEventOnce(index: Int) {
        if (index <= 0 && !viewableEventSent) {
            firebaseLogger.sendViewableEvent(timelineTopicsService.loadTopicsSize())
            viewableEventSent = true
        }
    }

    fun saveNewsLiveTime() {
        Preferences(ContextUtils.getAppContext(), SettingKeys.cache).putLong(PreferenceKeys.WithdrawalKeys.LATEST_WITHDRAWAL_TIME, System.currentTimeMillis())
    }

    // Computed once at construction from the COMMENT_TREND_MODULE bucket id; all App09 gating here
    // reads this value.
    val miffyBucket: MiffyBucket = MiffyBucket.from(
        miffyService.getBucket(Miffy.COMMENT_TREND_MODULE).bucketId
    )

    // Stays true until markDislikeTutorialShown records the check as done.
    fun isDislikeTutorialPending() =
        !OnceTimeChecker.isDone(ContextUtils.getAppContext(), "dislike_tutorial")

    // Only methods touch this, so its late declaration does not matter for initialization order.
    private val trendWordData = MutableLiveData<TrendWordList>()

    /**
     * コメント誘導記事カードUI周りを管理
     */
    private val _commentSuggestedArticlesState = MutableStateFlow<CommentState>(
        CommentState.Loading
    )
    // Starts as Loading and stays there when the bucket does not qualify, since nothing is written
    // then.
    val commentSuggestedArticlesState: StateFlow<CommentState> =
        _commentSuggestedArticlesState.asStateFlow()

    /**
     * コメントトレンドモジュールの表示状態
     */
    private val _commentTrendState = MutableStateFlow<TopState>(
        TopState.LoadingState
    )
    // Likewise stays LoadingState unless an App09 test bucket triggers a load.
    val commentTrendState: StateFlow<TopState> = _commentTrendState.asStateFlow()

    /**
     * コメント誘導記事カードを読み込む。
     */
    fun loadCommentSuggestedArticleIfNeeded() {
        // The local miffyBucket shadows the property, which is why the App09 checks below use
        // this@TopViewModel or isCommentBucketEnabled().
        viewModelScope.launch {
            val miffyBucket = miffyService.getBucket(Miffy.COMMENT_SUGGESTED_ARTICLE)
            // Miffyのバケットから読み込むかどうかを判定する。
            if (
                miffyBucket == App08Bucket.App08Test1Bucket ||
                miffyBucket == App08Bucket.App08Test2Bucket ||
                isCommentBucketEnabled()
            ) {
                // Example: App09Test2 loads with dislike on and no ad; App08Test2 loads with
                // neither; App09Test3 turns both on.
                val isDislikeEnabled = miffyBucket == App08Bucket.App08Test1Bucket || isCommentBucketEnabled()
                val isAd = this@TopViewModel.miffyBucket == MiffyBucket.App09Test3Bucket

                // catch covers errors from the repository flow only; a non-single-article result
                // also hides the card, and a success is registered with the tracker.
                commentSuggestedArticlesRepository.loadCommentSuggestedArticle()
                    .catch {
                        // エラー時は非表示とする
                        _commentSuggestedArticlesState.value = CommentState.None
                    }
                    .collect {
                        _commentSuggestedArticlesState.value =
                            when (it) {
                                is ArticleState.SingleArticle -> {
                                    CommentState.Success(
                                        it,
                                        isDislikeEnabled,
                                        readArticle.isRead(it.article.contentId),
                                        isAd
                                    ).also { state -> setItemCount(listOf(state.link)) }
                                }
                                else -> CommentState.None
                            }
                    }
            }

        }
    }

    fun loadCommentTrendWordIfNeeded() {
        // Emits SuccessState only for an AllTrends result; any other result or an upstream error
        // sets NoneState.
        viewModelScope.launch {
            // Miffyのバケットから読み込むかどうかを判定する。
            if (
                miffyBucket == MiffyBucket.App09Test1Bucket ||
                miffyBucket == MiffyBucket.App09Test2Bucket ||
                miffyBucket == MiffyBucket.App09Test3Bucket
            ) {
                commentTrendWordRepository.loadCommentTrendWord()
                    .catch {
                        // エラー時は非表示とする
                        _commentTrendState.value = TopState.NoneState
                    }
                    .collect {
                        _commentTrendState.value = if (it is TrendState.AllTrends) {
                            TopState.SuccessState(it)
                        } else {
                            TopState.NoneState
                        }
                    }
            }
        }
    }

    // Precedence reads (!forceUpdate && already loaded) || additionalLoading, so even a forced
    // reload is dropped while a request is in flight.
    fun loadInitialTimeline(forceUpdate: Boolean = false) {
        if (!forceUpdate && this.timelineSubject.value != null || this.additionalLoading) {
            return
        }
        // Resets paging so the request asks for page 1 with listSize 0.
        this.pageIndex = 1
        this.itemCount = 0
        this.additionalLoading = true
        // Calls the private loader function, not the exposed stream property.
        timelineStream()
            .observableIoToMain()
            .doOnEach {
                // doOnEach clears the flag on the first event, whether item, error or completion.
                this.additionalLoading = false
            }
            .doFinally {
                // Hides loading on completion, error or disposal.
                loadingData.value = false
            }
            .subscribe({
                timelineSubject.onNext(it)
                // Pages accumulate across forced reloads too, so onDestroy releases every page
                // ever shown.
                emittedTimelines.addAll(it.third)
            }) {
                errorSubject.onNext(Error.fromListRelatedApiError(throwable = it))
                this.loadFailed = true
            }
            .addTo(this.disposables)
    }

    // Each guard returns silently: a request in flight, an earlier failure or no further page.
    fun loadAdditionalTimeline() {
        if (this.additionalLoading) {
            return
        }
        if (this.loadFailed) {
            return
        }
        if (this.reachedEnd) {
            return
        }
        this.additionalLoading = true
        timelineStream()
            .observableIoToMain()
            .doOnEach {
                this.additionalLoading = false
            }
            .subscribe({
                timelineSubject.onNext(it)
                emittedTimelines.addAll(it.third)
                // The tracker's sendDislikeClick runs after every additional page, not after the
                // initial one.
                sensor.sendDislikeClick()
            }) {
                errorSubject.onNext(Error.fromListRelatedApiError(throwable = it))
                this.loadFailed = true
            }
            .addTo(this.disposables)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Allows sendViewableEventOnce to fire again for a newly created owner.
        viewableEventSent = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        // Disposing an in-flight timeline request still resets additionalLoading through
        // doFinally, so paging is not stuck after a stop.
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The ads of every emitted page are released.
        val nativeAdDataList = TimelineAd.yjNativeAdDataList(
            emittedTimelines.toList()
        )
        AnalyticsInitializer.release(nativeAdDataList)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Example: switching auto-play from one type to another between resumes reloads live once
        // and stores the new type.
        val currentAutoPlay = autoPlaySetting.getAutoPlayType()
        if (lastAutoPlayValue != currentAutoPlay) {
            // ライブを更新する
            loadLive()
            lastAutoPlayValue = currentAutoPlay
        }
    }

    fun loadLive(): Disposable {
        // fromFuture blocks the thread it subscribes on; the result is registered with the tracker
        // before being posted, and errors are ignored.
        return Single.fromFuture(topLiveService.load().toFuture())
            .toObservable()
            .observableIoToMain()
            .subscribe({
                setItemCount(listOf(it))
                liveStateData.value = it
            }) {}
            .addTo(this.disposables)
    }

    fun getLiveInfo(): LiveData<EmgBundle> {
        return emg
    }

    fun showLoading() {
        loadingData.value = true
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loadingLiveData
    }

    // Builds a cold page request; pageIndex and itemCount are read when this is called, not when
    // it is subscribed.
    private fun timelineStream(): Observable<Triple<Boolean, Boolean, List<Timeline>>> {
        val isJustAfterReceived = notificationService.isJustAfterReceived()
        return timelineSource.load(
            isJustAfterReceived,
            page = pageIndex,
            listSize = itemCount
        )
            .doOnSuccess { result ->
                this.itemCount += result.ualListSize
                this.pageIndex += 1
                this.reachedEnd = !result.hasNext
            }
            .doFinally {
                this.additionalLoading = false
            }
            .map {
                Triple(it.hasNext, it.isPersonalized, it.convertedList)
            }
            .toObservable()
    }

    // True once a page has been emitted or an error subscriber is attached.
    private fun isTimelineTrendEnabled() = timelineSubject.hasValue() || errorSubject.hasObservers()

    fun getErrorStream(): Observable<Error> {
        return errorStream
    }

    fun getTimelineStream(): Observable<Triple<Boolean, Boolean, List<Timeline>>> {
        return timelineStream
    }

    fun getLiveStateLiveData(): LiveData<TopLive> {
        return liveStateLiveData
    }

    /**
     * アイテムのバッファをクリアする。
     */
    fun refreshTimelineBuffer() {
        sensor.clear()
    }

    fun getErrorLiveData(): LiveData<Pair<Error, Boolean>> {
        return errorLiveData
    }

    fun undoDislikeArticle(contentId: String) {
        viewModelScope.launch {
            dislikeArticleService.delete(DislikeArticle(contentId, System.currentTimeMillis()))
        }
    }

    fun getTimelineLiveData(): LiveData<Triple<List<Topics>, List<TopicsUiState.Success>, Boolean>> {
        return timelineTopicsLiveData
    }

    // Republishes cached topics with the flag false and without the vtestid tagging of loadTopics;
    // does nothing when a refresh is due or no headlines are cached.
    fun reloadTopicsFromLocal() {
        if (topicsListService.needsUpdate()) {
            return
        }
        val localHeadlines = topicsListService.loadListFromLocal("top")
        val pattern = loadMissedTopics().patternType
        val localMissedTopics = missedTopicsService.getFromLocal(pattern)
        if (localHeadlines.isNotEmpty()) {
            loadingData.value = false
            timelineTopicsData.value = Triple(localHeadlines, localMissedTopics, false)
        }
    }

    fun updateReadStates() {
        // update() swaps the state atomically; only a Success state has its read flag recomputed.
        _commentSuggestedArticlesState.update { state ->
            when (state) {
                is CommentState.Success -> {
                    state.copy(isRead = readArticle.isRead(state.item.article.contentId))
                }
                else -> state
            }
        }
    }

    fun getTrendWordData(): LiveData<TrendWordList> {
        return trendWordData
    }

    // Top panel display ads, YDN with the Google fallback of loadTopPanelAd; new subscribers get
    // the last loaded list.
    private val displayAdsSubject = BehaviorSubject.create<List<AdItem>>()
    val displayAds: Observable<List<AdItem>> = displayAdsSubject.hide()

    /**
     * Loads the top panel ads into displayAds unless a list is already there.
     */
    fun prepareDisplayAds() {
        // hasValue stays false until the first list arrives.
        if (!displayAdsSubject.hasValue()) {
            loadDisplayAds()
        }
    }

    /**
     * Loads the top panel ads again and publishes them through displayAds.
     */
    fun loadDisplayAds() {
        // Errors are dropped, and with the news flag the empty stream leaves displayAds unchanged.
        loadTopPanelAd()
            .subscribe({ displayAdsSubject.onNext(it) }, {})
            .addTo(disposables)
    }

    // Read and cleared only by loadTopics, so cached topics are published from there at most once.
    private var firstLoad = true

}
