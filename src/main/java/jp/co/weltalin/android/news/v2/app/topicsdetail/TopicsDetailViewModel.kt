/*
 * Backs the topic detail screen: load fetches the detail, merges it into the locally cached Topics
 * entry, publishes both through LiveData and gives the detail's ids to the logging sensors. Many
 * later calls depend on that load. getUalParamsId reads the last published detail and returns an
 * empty string until one arrives, so initSensors, loadCommentModule and the ad load only see a
 * real id after load succeeds. Comment modules and their failure placeholders go out through Rx
 * PublishSubjects, while screen state uses LiveData. Subscriptions made by load, the vote and save
 * methods, loadCommentModule and loadTrendModule are collected in one CompositeDisposable that
 * deactivate clears.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsSender
import android.content.Context
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import app.notification.settings.CommentVisibilityStore
import analytics.IndexedItem
import analytics.YjTrendLogger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.ads.AdBannerView
import jp.co.weltalin.android.news.v2.app.ad.BannerAdItem
import jp.co.weltalin.android.news.v2.app.ad.AdLoader
import jp.co.weltalin.android.news.v2.app.ad.NewsBannerAdServiceImpl
import jp.co.weltalin.android.news.v2.app.customlogger.CommentModuleUlt
import jp.co.weltalin.android.news.v2.app.customlogger.module.CampaignBannerLogger
import jp.co.weltalin.android.news.v2.app.customlogger.module.CommentLogger
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailLogger
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.CommentLogger as TopicsDetailLoggerImpl
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailSensor
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailViewableSensor
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryItem
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryService
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryServiceImpl
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.TopicsDetailUseCase
import jp.co.weltalin.android.news.v2.domain.TopicsListLoader
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.TrendWordService
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.CybeVioService
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignService
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.comment.CommentErrorResponse
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentModuleService
import jp.co.weltalin.android.news.v2.domain.comment.CommentModuleServiceImpl
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionService
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionServiceImpl
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyAdBucket
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyService
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.domain.settings.FontSizeSettings
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import kotlinx.coroutines.launch
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Every collaborator has a default value, so the screen can build this with no arguments and a
 * test can pass its own. A sensor passed in here is replaced once initSensors runs.
 */
@Suppress("LongParameterList", "TooManyFunctions")
class TopicsDetailViewModel(
    private val topicsListService: TopicsListLoader = TopicsListService(),
    private val topicsDetailService: TopicsDetailUseCase = TopicsDetailUseCase(),
    private val commentModuleService: CommentModuleService = CommentModuleServiceImpl(),
    private val commentReactionService: CommentReactionService = CommentReactionServiceImpl(),
    private val readingHistoryService: ReadingHistoryService = ReadingHistoryServiceImpl(),
    private val trendWordService: TrendWordService = TrendWordService(),
    private val commentSettingService: CommentVisibilityStore = CommentVisibilityStore(),
    private val fontSettingService: FontSizeSettings = FontSizeSettings(),
    private val adjustService: AdjustService = AdjustTracker(),
    private val cybeVio: CybeVioService = CybeVio,
    private var sensor: TopicsDetailSensor? = null,
    private val miffyService: MiffyService = MiffyServiceImpl(),
    private val newsBannerAdService: AdLoader = NewsBannerAdServiceImpl(),
    private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext())),
    private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl(),
    private val actionProgramCampaignService: ActionProgramCampaignService = ActionProgramCampaignServiceImpl()
) : ViewModel(), LifecycleObserver {

    /**
     * These loggers stay null until initSensors creates them. Every use goes through ?., so any
     * call made before that does nothing.
     */
    private var commentLogger: TopicsDetailLogger? = null
    private var moduleLogger: CommentLogger? = null
    private var viewableSensor: TopicsDetailViewableSensor? = null
    private var topicsDetailLogger: TopicsDetailLoggerImpl? = null
    /**
     * Public so the screen can read it. Like the loggers above, it is null until initSensors runs.
     */
    @get:JvmName("moduleSensor") var moduleSensor: CampaignBannerLogger? = null

    /**
     * Holds the subscriptions started below, so deactivate can cancel any that are still running.
     */
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun deactivate() {
        // clear() rather than dispose(): a disposed CompositeDisposable would dispose anything added
        // to it later at once, so no later load, vote or save would complete.
        disposables.clear()
    }

    /**
     * Carries URLs passed to publishUrl. hide() gives subscribers an Observable they can't cast
     * back to the subject to emit on. A PublishSubject keeps no last value, so a URL published
     * before anyone subscribes is lost.
     */
    private val urlSubject: PublishSubject<String> = PublishSubject.create<String>()
    @get:JvmName("urlObservable") val urlObservable: Observable<String> = urlSubject.hide()

    /**
     * Holds the cached Topics. It gets the network fields when load succeeds and stays unchanged
     * when load fails.
     */
    private val topicsLiveData: MutableLiveData<Topics?> = MutableLiveData()
    private val topicsDetailLiveData: MutableLiveData<TopicsDetail?> = MutableLiveData()
    /**
     * Receives the failure from load's detail request.
     */
    private val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    private val accessTokenLiveData: MutableLiveData<String> = MutableLiveData()
    private val trendModuleLiveData: MutableLiveData<List<TrendWordList>> = MutableLiveData()
    private val commentVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Emits the comment modules paired with the author module found among them. An empty list with
     * a null author means no comments are shown for this detail.
     */
    private val commentModuleSubject: PublishSubject<Pair<List<CommentModule>, CommentModule?>> = PublishSubject.create<Pair<List<CommentModule>, CommentModule?>>()
    @get:JvmName("commentModuleObservable") val commentModuleObservable: Observable<Pair<List<CommentModule>, CommentModule?>> = commentModuleSubject.hide()

    /**
     * Emits the placeholder chosen by toCommentModuleState when loading comments fails.
     */
    private val commentStateSubject: PublishSubject<CommentModule.Placeholder> = PublishSubject.create()
    @get:JvmName("commentStateObservable") val commentStateObservable: Observable<CommentModule.Placeholder> = commentStateSubject.hide()

    fun observeErrors(): LiveData<Throwable> {
        return errorLiveData
    }

    fun getUrlObservable(): Observable<String> {
        return urlObservable
    }

    /**
     * Emits at once to the current subscribers only.
     */
    fun publishUrl(url: String) {
        urlSubject.onNext(url)
    }

    fun observeTopics(): LiveData<Topics?> {
        return topicsLiveData
    }

    fun observeTopicsDetail(): LiveData<TopicsDetail?> {
        return topicsDetailLiveData
    }

    fun observeTrendModule(): LiveData<List<TrendWordList>> {
        return trendModuleLiveData
    }

    /**
     * True only when the campaign period is active and CybeVio reports a login.
     */
    fun isCampaignActive(): Boolean {
        return actionProgramCampaignService.isCampaignPeriod() && CybeVio.isLogin
    }

    fun observeCommentVisible(): LiveData<Boolean> {
        return commentVisibleLiveData
    }

    /**
     * Loads the detail for id. category and referrer are only passed on to the loggers, and an
     * empty category is reported as having no category.
     */
    fun load(id: String, category: String, referrer: String) {
        // Read before the network call so that both the success and the failure branch can use it.
        // It is null when the topic isn't cached, and then topicsLiveData receives null in either
        // branch.
        val target = topicsListService.loadFromLocal(id, category)
        // On success the cached Topics is copied with only snsModule and authorName taken from the
        // network detail, so its other cached fields stay as they were.
        topicsDetailService
            .load(id)
            .toObservable()
            .observableIoToMain()
            .subscribe(
                { topicsDetail ->
                    topicsLiveData.value = target?.copy(
                        snsModule = topicsDetail.snsModule,
                        authorName = topicsDetail.authorName
                    )
                    // An empty category string counts as no category. The flag and the string are
                    // both sent to the sensor.
                    val hasCategory = !category.isEmpty()

                    // shouldShowCommentCount falls back to false when the topic wasn't in the
                    // local cache.
                    sensor?.setParams(
                        topicsDetail.id,
                        topicsDetail.articleId,
                        topicsDetail.mediaId,
                        target?.shouldShowCommentCount ?: false,
                        hasCategory,
                        category,
                        referrer,
                        topicsDetail.ualParams
                    )
                    // One ult per web view entry, in list order. addShowCmtUlt combines them with
                    // the comment flags and the user's visibility setting.
                    val articleUlt = ArrayList(topicsDetail.webViewDataList.map { it.ult })
                    val showCommentUlt = TopicsDetailViewableSensor.addShowCmtUlt(
                        articleUlt,
                        topicsDetail.hasComment,
                        topicsDetail.commentPermission,
                        commentSettingService.isVisible
                    )

                    // Built from existModuleUlt and the same comment flags, without the visibility
                    // setting, and passed to the viewable sensor as its view log.
                    val articleViewLog = TopicsDetailViewableSensor.addLoadCommentUlt(
                        topicsDetail.existModuleUlt,
                        topicsDetail.hasComment,
                        topicsDetail.commentPermission
                    )

                    viewableSensor?.setParameter(
                        articleViewLog,
                        showCommentUlt,
                        topicsDetail.id, topicsDetail.articleId, topicsDetail.mediaId, category, referrer, topicsDetail.ualParams.id
                    )
                    topicsDetailLogger?.setParams(
                        topicsDetail.id, topicsDetail.articleId, topicsDetail.mediaId, category, referrer, topicsDetail.ualParams.id
                    )

                    commentLogger?.setPageName(topicsDetail.ualParams.id)

                    // Published after the loggers get their parameters. From here on
                    // getUalParamsId returns this detail's ualParams id instead of an empty
                    // string.
                    topicsDetailLiveData.value = topicsDetail

                    // The token is requested only after a detail arrives. On failure an empty
                    // string is posted, so observers of the token get a value in both cases.
                    cybeVio.accessToken().toObservable().subscribe(
                        {
                            accessTokenLiveData.value = it
                        },
                        {
                            accessTokenLiveData.value = ""
                        }
                    ).addTo(disposables)
                },
                { throwable ->
                    topicsLiveData.value = target
                    // On failure the cached Topics is still shown unchanged, and the error goes to
                    // observeErrors.
                    errorLiveData.value = throwable
                }
            ).addTo(disposables)
    }

    /**
     * Builds a new YjTrendLogger on each resume and hands it to every logger. It then starts the
     * sensor and flushes comment logs queued earlier. Before initSensors has run, every call here
     * is skipped.
     */
    fun onResume() {
        val yjTrendLogger = YjTrendLogger("YOUR_SPACE_ID")
        sensor?.sender = yjTrendLogger
        commentLogger?.setSender(yjTrendLogger)
        sensor?.start()
        commentLogger?.flush()
        topicsDetailLogger?.logAll(yjTrendLogger)
        moduleSensor?.setSender(yjTrendLogger)
        moduleLogger?.setSender(yjTrendLogger)
    }

    /**
     * Returns a cold Single, so nothing is requested until the caller subscribes. The miffy bucket
     * for the detail banner is fetched first, and its type decides which ad network loads the
     * banner.
     */
    fun loadAdView(context: Context, token: String, onAdClickedCallback: (AdBannerView, String) -> Unit): Single<BannerAdItem> {
        // setCancellable disposes the bucket request when the returned subscription is disposed.
        // tryOnError keeps an error that arrives after disposal from being reported as
        // undeliverable.
        return Single.create<jp.co.weltalin.android.news.v2.domain.miffy.MiffyBucket> { e -> val d = miffyService.getBucketLegacy(Miffy.DETAIL_BANNER_AD).subscribe({ e.onSuccess(it) }, { e.tryOnError(it) }); e.setCancellable { d.dispose() } }
            .flatMap {
                // Control and Unassigned load the YJ ad with the same arguments. Test loads the
                // Google ad, which takes the context and no click callback. Before a detail has
                // loaded, contentId is an empty string.
                when (it) {
                    is MiffyAdBucket.Control -> {
                        newsBannerAdService.loadYJAd(
                            token,
                            it.ydaAdUnitId,
                            onAdClickedCallback,
                            bucketId = it.bucketId,
                            contentId = getUalParamsId()
                        )
                    }
                    is MiffyAdBucket.Test -> {
                        newsBannerAdService.loadGoogleAd(
                            context,
                            it.googleAdUnitId,
                            it.bucketId,
                            getUalParamsId()
                        )
                    }
                    is MiffyAdBucket.Unassigned -> {
                        newsBannerAdService.loadYJAd(
                            token,
                            it.ydaAdUnitId,
                            onAdClickedCallback,
                            bucketId = it.bucketId,
                            contentId = getUalParamsId()
                        )
                    }
                    else -> {
                        // Any other bucket type ends the Single with an error that names the
                        // bucket's class.
                        Single.error(Throwable("${it.javaClass.simpleName} is not a choice"))
                    }
                }
            }
    }

    /**
     * Only the footer's MORE item is tracked, and it goes to both Adjust and Firebase. Null and
     * every other item are ignored.
     */
    fun onCommentFooterClick(item: Any?) {
        if (item == null) return
        if (item == CommentModuleUlt.FooterPosition.MORE) {
            adjustService.trackEvent(AdjustService.Event.COMMENT_MORE)
            firebaseLogger.sendEvent(AnalyticsEvent.CommentMoreEvent())
        }
    }

    /**
     * Sets true only when the value isn't already true, so repeated calls don't notify observers
     * again.
     */
    fun showComment() {
        if (observeCommentVisible().value != true) {
            commentVisibleLiveData.value = true
        }
    }

    /**
     * Routes the click by item type and ignores unmatched types. index is used only for comment
     * positions. Trend word links are logged with whatever sender the sensor holds at that moment.
     */
    fun sendUltClick(item: Any?, index: Int = 0) {
        when (item) {
            is TopicsDetailSensor.Ult -> sensor?.sendUlt(item)
            is CommentModuleUlt.CommentPosition -> commentLogger?.logClick(item, index)
            is TrendWordItem.Link -> topicsDetailLogger?.logItem(sensor?.sender, item)
        }
    }

    /**
     * Returns null while topicsDetailLogger hasn't been created, and Unit otherwise.
     */
    fun trackUlt(ult: IndexedItem): Unit? {
        return topicsDetailLogger?.addItem(sensor?.sender, ult)
    }

    /**
     * The branches are checked in order, and the first match sends a click with its own pair of
     * names. The header and footer MORE items share one pair.
     */
    fun trackCommentClick(item: Any?) {
        when {
            item is CommentModuleUlt.HeaderPosition && item == CommentModuleUlt.HeaderPosition.EDIT -> {
                sensor?.sendClick("click_comment_edit", "comment_edit")
            }
            (item is CommentModuleUlt.HeaderPosition && item == CommentModuleUlt.HeaderPosition.MORE) ||
                (item is CommentModuleUlt.FooterPosition && item == CommentModuleUlt.FooterPosition.MORE) -> {
                sensor?.sendClick("click_comment_more", "comment_more")
            }
            item is CommentModuleUlt.UserCommentPosition && item == CommentModuleUlt.UserCommentPosition.REPLY -> {
                sensor?.sendClick("click_reply", "reply")
            }
            item is CommentModuleUlt.UserCommentPosition && item == CommentModuleUlt.UserCommentPosition.SELECT_REPLY_COMMENT -> {
                sensor?.sendClick("click_reply_comment", "reply_comment")
            }

            // A string is parsed as a URI and logged only when its first path segment is dtl. For
            // example, the path /dtl/123 gives dtl and sends the click, while an empty path gives
            // an empty category and sends nothing.
            item is String -> {
                // runCatching keeps a parse exception from escaping. A failed parse sends nothing.
                runCatching {
                    Uri.parse(item)
                }.onSuccess {
                    val category = if (it.pathSegments.size > 0) {
                        it.pathSegments[0]
                    } else {
                        ""
                    }
                    if (category == "dtl") {
                        sensor?.sendClick("click_follow_more", "follow_more")
                    }
                }
            }
        }
    }

    fun markAsRead(topics: TopicsDetail) {
        // the topics is marked as read whether saving the achievement succeeds or fails
        actionProgramSaveService.saveReadAchievedRx(
            Date(),
            ReadHistory.readId("tpc", topics.id)
        )
            .completableIoToMain()
            .subscribe(
                {
                    ReadHistory().setRead(topics)
                },
                {
                    ReadHistory().setRead(topics)
                }
            ).addTo(disposables)

        // The reading history entry is saved independently of the achievement call, and its
        // outcome is ignored.
        readingHistoryService.add(
            ReadingHistoryItem(topics)
        )
            .completableIoToMain()
            .subscribe(
                {
                },
                {
                }
            ).addTo(disposables)
    }

    fun isCommentVisible(): Boolean {
        return commentSettingService.isVisible
    }

    fun observeAccessToken(): LiveData<String> {
        return accessTokenLiveData
    }

    /**
     * The three module-logging calls return null until initSensors has created moduleLogger.
     */
    fun startModuleLogging(): Unit? {
        return moduleLogger?.rebuildLogs()
    }

    fun sendModuleLogs(): Unit? {
        return moduleLogger?.sendLogs()
    }

    fun stopModuleLogging(): Unit? {
        return moduleLogger?.flush()
    }

    @Suppress("EmptyFunctionBlock")
    fun undoVote(vote: CommentReaction) {
        commentReactionService.undo(vote)
            .completableIoToMain()
            .subscribe(
                {},
                {}
            ).addTo(disposables)
    }

    @Suppress("EmptyFunctionBlock")
    fun voteComment(vote: CommentReaction) {
        // A failed vote is ignored, and only a successful one can lead to the empathy save below.
        commentReactionService.vote(vote)
            .completableIoToMain()
            .subscribe(
                {
                    // The empathy achievement is saved once the vote succeeds. It runs in
                    // viewModelScope, so it is cancelled when the ViewModel is cleared.
                    if (CommentReaction.State.EMPATHY == vote.state) {
                        viewModelScope.launch {
                            actionProgramSaveService.saveEmpathyAchieved(
                                Date(),
                                CybeVio.isLogin
                            )
                        }
                    }
                },
                {}
            ).addTo(disposables)
    }

    /**
     * Replaces any sensor passed to the constructor and recreates every logger, which drops
     * whatever they held. The two module loggers take getUalParamsId at this moment, so calling
     * this before load succeeds gives them an empty id.
     */
    fun initSensors() {
        sensor = TopicsDetailSensor()
        commentLogger = TopicsDetailLogger()
        viewableSensor = TopicsDetailViewableSensor()
        topicsDetailLogger = TopicsDetailLoggerImpl()

        moduleSensor = CampaignBannerLogger(
            "topics",
            "detail",
            getUalParamsId()
        )
        moduleLogger = CommentLogger(
            "topics",
            "detail",
            getUalParamsId()
        )
    }

    fun loadFontSize(): FontSize {
        return fontSettingService.load()
    }

    fun getModuleSensor(): CampaignBannerLogger? {
        return moduleSensor
    }

    fun getCommentStateObservable(): Observable<CommentModule.Placeholder> {
        return commentStateObservable
    }

    private fun toCommentModuleState(showComment: Boolean, throwable: Throwable): CommentModule.Placeholder {
        // This is null when the throwable can't be read as a comment error response, which falls
        // through to PlaceholderSecond.
        val errorCode = CommentErrorResponse().throwableToErrorResponse(throwable)?.code
        // PlaceholderThird (hidden) wins over the error code. With comments switched off, an E_001 failure still
        // shows nothing.
        return when {
            !showComment -> CommentModule.Placeholder.PlaceholderThird
            errorCode == "E_001" -> CommentModule.Placeholder.PlaceholderFirst
            else -> CommentModule.Placeholder.PlaceholderSecond
        }
    }

    fun getCommentModuleObservable(): Observable<Pair<List<CommentModule>, CommentModule?>> {
        return commentModuleObservable
    }

    /**
     * With no loaded detail id or without permission, an empty list and a null author are emitted
     * at once and no request is made.
     */
    fun loadCommentModule(commentPermission: Boolean) {
        if (getUalParamsId().isEmpty() || !commentPermission) {
            commentModuleSubject.onNext(Pair(emptyList(), null))
            return
        }
        // Read once here, so the request and the error branch use the same visibility value.
        val showComment = commentSettingService.isVisible
        commentModuleService
            .load(getUalParamsId(), showComment, true)
            .singleIoToMain()
            .subscribe(
                {
                    val list = it.toMutableList()
                    // The author is the first AuthorComment module in the list, or null when there is none.
                    val author = it.firstOrNull { module -> module is CommentModule.AuthorComment }
                    // Comments are added to the logger and flushed before the modules are emitted.
                    commentLogger?.addComments(list)
                    commentLogger?.flush()
                    commentModuleSubject.onNext(Pair(list, author))
                },
                { t: Throwable ->
                    viewableSensor?.removeViewable(TopicsDetailViewableSensor.getShowCmtUlt())
                    val placeholder = toCommentModuleState(showComment, t)
                    // Only the E_001 placeholder also logs a Loading module. Every placeholder is
                    // emitted on commentStateObservable.
                    if (placeholder == CommentModule.Placeholder.PlaceholderFirst) {
                        commentLogger?.addComments(listOf(CommentModule.Loading))
                        commentLogger?.flush()
                    }
                    commentStateSubject.onNext(placeholder)
                }
            ).addTo(disposables)
    }

    /**
     * Waits one second after the trend words arrive, then publishes them wrapped in a single
     * TrendWordList. Errors are dropped and leave the LiveData unchanged. The returned Disposable
     * is also in disposables, so deactivate cancels it as well.
     */
    fun loadTrendModule(): Disposable {
        return trendWordService
            .load()
            .delay(1000, TimeUnit.MILLISECONDS)
            .singleIoToMain()
            .subscribe(
                {
                    trendModuleLiveData.value = listOf(TrendWordList(it))
                },
                {
                }
            ).addTo(disposables)
    }

    /**
     * Reports the scroll position to the viewable sensor. When the list it passes back contains
     * the show-comment ult, matched by slk, the short comment display event goes to both Adjust
     * and Firebase.
     */
    fun observeModuleViewable(index: Int) {
        viewableSensor?.onScrolled(index) { list ->
            if (list.any { it.slk == TopicsDetailViewableSensor.getShowCmtUlt().slk }) {
                adjustService.trackEvent(AdjustService.Event.COMMENT_SHORT_DISPLAY)
                firebaseLogger.sendEvent(AnalyticsEvent.CommentShortDisplayEvent())
            }
        }
    }

    /**
     * Empty until load has published a detail, or when that detail has no ualParams.
     * loadCommentModule treats an empty id as having no comments.
     */
    fun getUalParamsId(): String {
        return topicsDetailLiveData.value?.ualParams?.id ?: ""
    }
}
