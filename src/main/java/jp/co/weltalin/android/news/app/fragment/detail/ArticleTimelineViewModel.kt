/*
 * Backs the article detail timeline screen: it loads comments, related items, search words,
 * reactions, campaign state and ads through injected services and exposes results as LiveData or
 * Rx Singles. Rx work is added to one CompositeDisposable that is disposed on ON_DESTROY, while
 * coroutine work runs in viewModelScope. Reaction changes follow one chain: the stored reaction is
 * saved or deleted locally, and only when that reports true is the server vote or cancel sent, a
 * trend event logged and the campaign re-checked. loadRelatedList has to succeed before loadAd,
 * because it fills the ad slot positions that loadAd relies on.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import app.tracking.AnalyticsSender
import app.tracking.AnalyticsEvent
import analytics.YjTrendLogger
import calvotro.TimelineDisplayCommentLoader
import app.ad.data.NativeAdData as VideoItem
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ads.AdBannerView
import jp.co.weltalin.android.news.v2.app.ad.AdLoader
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.ad.BannerAdItem
import jp.co.weltalin.android.news.v2.app.ad.NewsBannerAdServiceImpl
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker
import jp.co.weltalin.android.news.v2.domain.ArticleReactions
import jp.co.weltalin.android.news.v2.domain.ArticleReactionRepository
import jp.co.weltalin.android.news.v2.domain.ArticleReactionsServiceImpl
import jp.co.weltalin.android.news.v2.domain.ArticleReactionVoteUseCase
import jp.co.weltalin.android.news.v2.domain.ArticleReaction
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.ItemListLoader
import jp.co.weltalin.android.news.v2.domain.LoginStatusProvider
import jp.co.weltalin.android.news.v2.domain.ReactionType
import jp.co.weltalin.android.news.v2.domain.RelatedListItem
import jp.co.weltalin.android.news.v2.domain.RelatedListRepository
import jp.co.weltalin.android.news.v2.domain.RelatedListRepositoryImpl
import jp.co.weltalin.android.news.v2.domain.ReactionVoteRepository
import jp.co.weltalin.android.news.v2.domain.SearchWord
import jp.co.weltalin.android.news.v2.domain.SearchWordServiceImpl
import jp.co.weltalin.android.news.v2.domain.VideoAdService
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.CampaignDialogRepository
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramController
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentModuleService
import jp.co.weltalin.android.news.v2.domain.comment.CommentModuleServiceImpl
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionService
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionServiceImpl
import jp.co.weltalin.android.news.v2.domain.comment.CommentErrorResponse
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyAdBucket
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Date
import io.reactivex.rxkotlin.addTo
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Every collaborator has a default, so the no-argument constructor uses the real implementations
 * while tests can pass their own.
 */
class ArticleTimelineViewModel(
    private val commentModuleService: CommentModuleService = CommentModuleServiceImpl(),
    private val commentReactionService: CommentReactionService = CommentReactionServiceImpl(),
    private val relatedListService: RelatedListRepository = RelatedListRepositoryImpl(),
    private val searchWordService: ItemListLoader = SearchWordServiceImpl(),
    private val cybeVio: LoginStatusProvider = jp.co.weltalin.android.news.v2.domain.CybeVio,
    private val adjustService: AdjustService = AdjustTracker(),
    private val timelineDisplayCommentService: TimelineDisplayCommentLoader = TimelineDisplayCommentLoader(),
    private val lotteryCampaignService: CampaignDialogRepository = ActionProgramCampaignServiceImpl(),
    private val articleReactionsService: ArticleReactionRepository = ArticleReactionsServiceImpl(),
    private val articleReactionsVoteService: ReactionVoteRepository = ArticleReactionVoteUseCase(),
    private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext())),
    private val miffyService: MiffyExperiment = MiffyServiceImpl(),
    private val newsBannerAdService: AdLoader = NewsBannerAdServiceImpl(),
    private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl(),
    private val actionProgramCampaignService: ActionProgramController = ActionProgramCampaignServiceImpl()
) : ViewModel(), LifecycleObserver {
    /**
     * Holds every Rx subscription started here so deactivate can cancel them together; in RxJava
     * 2, anything added after it is disposed is disposed at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Indexes in the related list where ads go, replaced on each successful loadRelatedList; until
     * then it is empty and loadAd asks for zero ads.
     */
    private var adPositions = emptyList<Int>()

    private val accessTokenLiveData = MutableLiveData<String>()
    val accessToken: LiveData<String> get() = accessTokenLiveData
    private val searchWordsLiveData = MutableLiveData<List<SearchWord>>()
    private val searchWordsObservable: LiveData<List<SearchWord>> = this.searchWordsLiveData
    private val reactionsLiveData = MutableLiveData<ArticleReactions>()
    private val reactionsObservable: LiveData<ArticleReactions> = this.reactionsLiveData
    private val campaignLiveData = MutableLiveData<Pair<Boolean, Campaign?>>()
    private val campaignObservable: LiveData<Pair<Boolean, Campaign?>> = this.campaignLiveData
    /**
     * Built lazily, so the ad service is only created on the first loadAd call.
     */
    private val ydnAdService: VideoAdService by lazy {
        YdnAdService("YOUR_YDN_AD_UNIT_ID")
    }

    val reactions: LiveData<ArticleReactions>
        get() = reactionsObservable

    fun observeCampaign(): LiveData<Pair<Boolean, Campaign?>> = campaignObservable

    /**
     * Returns the count of the first Count module, or 0 when the list is empty or has none; the
     * cast cannot fail because firstOrNull only matches Count.
     */
    fun getCommentCount(list: List<CommentModule>) =
        (list.firstOrNull { it is CommentModule.Count } as CommentModule.Count?)?.count
            ?: 0

    /**
     * Failures are dropped, so the caller gets no signal when an undo is not sent.
     */
    fun commentUndo(vote: CommentReaction) {
        commentReactionService.undo(vote).completableIoToMain()
            .subscribe(
                { onCommentUndoSent() },
                {
                    // No-op
                }
            )
            .addTo(compositeDisposable)
    }

    private fun onCommentUndoSent() {
        // No-op
    }

    fun commentVote(vote: CommentReaction) {
        commentReactionService.vote(vote).completableIoToMain()
            .subscribe(
                {
                    // Runs only after the vote request completes without error; a failed vote
                    // neither calls this nor saves an achievement.
                    onCommentVoteSent()
                    // Only EMPATHY votes record the achievement, once the vote request succeeds.
                    if (CommentReaction.State.EMPATHY == vote.state) {
                        // アクションプログラムの共感達成を保存
                        viewModelScope.launch {
                            // Login state is read from the CybeVio object directly rather than the
                            // injected cybeVio, so a test double passed to the constructor does
                            // not affect it.
                            actionProgramSaveService.saveEmpathyAchieved(
                                Date(),
                                CybeVio.isLogin()
                            )
                        }
                    }
                },
                {
                    // No-op
                }
            )
            .addTo(compositeDisposable)
    }

    private fun onCommentVoteSent() {
        // No-op
    }

    /**
     * Picks the placeholder shown when comments fail to load.
     */
    fun toCommentModuleError(showComment: Boolean, throwable: Throwable): CommentModule.Placeholder {
        // When comments are hidden, PlaceholderThird is returned whatever the error. Otherwise
        // code "E_001" gives PlaceholderFirst, and any other code, or a throwable with no parsable
        // response, gives PlaceholderSecond.
        return if (!showComment) CommentModule.Placeholder.PlaceholderThird else {
            when (CommentErrorResponse().throwableToErrorResponse(throwable)?.code) {
                "E_001" -> CommentModule.Placeholder.PlaceholderFirst
                else -> CommentModule.Placeholder.PlaceholderSecond
            }
        }
    }

    /**
     * Service code "byl" maps to an empty source name and every other code maps to "news".
     */
    fun resolveSourceName(serviceCode: String): String = when (serviceCode) {
        "byl" -> ""
        else -> "news"
    }

    /**
     * Example: ("abc", "byl") gives "roupeiro", while ("abc", "other") returns "abc" unchanged.
     */
    fun resolveCampaignId(cpId: String, serviceCode: String): String = when (serviceCode) {
        "byl" -> "roupeiro"
        else -> cpId
    }

    /**
     * Outside the campaign period this is false whatever the login state; inside it, the result is
     * the current login state.
     */
    fun isCampaignAvailable(): Boolean = when {
        !actionProgramCampaignService.isCampaignPeriod() -> false
        else -> CybeVio.isLogin()
    }

    fun observeSearchWords(): LiveData<List<SearchWord>> = searchWordsObservable

    /**
     * Publishes the token from cybeVio.accessToken() to accessToken rather than loading a banner
     * itself; on failure it publishes "" so observers still receive a value. The Disposable is
     * both returned and kept in compositeDisposable.
     */
    fun loadAdBanner(): Disposable = cybeVio.accessToken()
        .toObservable()
        .subscribe(
            {
                accessTokenLiveData.value = it
            },
            {
                accessTokenLiveData.value = ""
            }
        )
        .addTo(compositeDisposable)

    /**
     * Runs only if this object is registered as an observer of a lifecycle; after it runs, later
     * Rx calls here are cancelled as soon as they are added.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun deactivate() {
        compositeDisposable.dispose()
    }

    /**
     * The experiment bucket decides which ad network is asked, and the SSP type from miffyService
     * is passed along in either case.
     */
    fun requestBannerAd(
        context: Context,
        token: String,
        contentId: String,
        onAdClickedCallback: ((AdBannerView, String) -> Unit)?
    ): Single<BannerAdItem> {
        // Test loads a Google ad with googleAdUnitId. Control and Unassigned both load the YJ ad
        // with ydaAdUnitId and the click callback. Any other bucket type yields a failed Single
        // whose message is that bucket class name followed by " is not a choice".
        val bucket = miffyService.getBucket(Miffy.DETAIL_BANNER_AD)
        val ssp = miffyService.adType

        return when (bucket) {
            is MiffyAdBucket.Test -> newsBannerAdService.loadGoogleAd(context, bucket.googleAdUnitId, ssp, contentId)
            is MiffyAdBucket.Control -> newsBannerAdService.loadYJAd(
                token,
                bucket.ydaAdUnitId,
                onAdClickedCallback,
                bucketId = ssp,
                contentId = contentId
            )
            is MiffyAdBucket.Unassigned -> newsBannerAdService.loadYJAd(
                token,
                bucket.ydaAdUnitId,
                onAdClickedCallback,
                bucketId = ssp,
                contentId = contentId
            )
            else -> Single.error(Throwable(bucket::class.java.simpleName + " is not a choice"))
        }
    }

    /**
     * Errors are caught silently, so reactions keeps its previous value, or none, when loading
     * fails.
     */
    fun loadArticleReactionsService(contentId: String) {
        viewModelScope.launch {
            articleReactionsService.get(contentId)
                .catch {
                    // エラーの場合は共感を表示しない
                }
                .collect {
                    // The user's own choice is not taken from the server response; it is filled in
                    // from the stored type (getType) for this content, replacing whatever lastReactionType
                    // the loaded value carried.
                    reactionsLiveData.value = it.copy(lastReactionType = ReactionType.from(articleReactionsService.getType(contentId)))
                }
        }
    }

    /**
     * Returns the full module list and the first AuthorComment or UserComment in it, or null when
     * the list has neither.
     */
    fun loadCommentModule(contentId: String, showComment: Boolean):
        Single<Pair<List<CommentModule>, CommentModule?>> {
        return commentModuleService.load(contentId, showComment, false)
            .singleIoToMain()
            .map {
                Pair(
                    it.toMutableList(),
                    it.firstOrNull { module ->
                        module is CommentModule.AuthorComment || module is CommentModule.UserComment
                    }
                )
            }
    }

    /**
     * For "byl" the campaign LiveData is left untouched.
     */
    fun updateCampaign(serviceCode: String) {
        if (serviceCode == "byl") {
            return
        }
        // The false flag marks a plain refresh, whereas reactionVoteSent posts true when an
        // achievement banner newly becomes available.
        campaignLiveData.value = Pair(false, lotteryCampaignService.getCampaign())
    }

    /**
     * doOnSuccess is placed before the scheduler switch, so adPositions is already updated when
     * the subscriber receives the list.
     */
    fun loadRelatedList(serviceCode: String, contentId: String): Single<List<RelatedListItem>> {
        return relatedListService.load(serviceCode, contentId)
            .doOnSuccess { adPositions = RelatedListItem.getAdPositions(it) }
            .singleIoToMain()
    }

    /**
     * Load errors are swallowed, so observeSearchWords keeps its last list.
     */
    fun loadSearchWord(id: String) {
        viewModelScope.launch {
            searchWordService.load(id)
                .catch {
                    // 何もしない
                }
                .collect {
                    searchWordsLiveData.value = it
                }
        }
    }

    fun loadTimelineDisplayComment(): TimelineDisplayComment {
        return timelineDisplayCommentService.load()
    }

    /**
     * Each of these click and display hooks sends the same event both to adjustService and to
     * Firebase through firebaseLogger.
     */
    fun onCommentMoreClicked() {
        adjustService.trackEvent(AdjustService.Event.COMMENT_MORE)
        firebaseLogger.sendEvent(AnalyticsEvent.CommentMoreEvent())
    }

    fun onCommentShortDisplayed() {
        adjustService.trackEvent(AdjustService.Event.COMMENT_SHORT_DISPLAY)
        firebaseLogger.sendEvent(AnalyticsEvent.CommentShortDisplayEvent())
    }

    fun onArticleDetailTimelineClicked() {
        adjustService.trackEvent(AdjustService.Event.ARTICLE_DETAIL_TIMELINE_CLICK)
        firebaseLogger.sendEvent(AnalyticsEvent.ArticleDetailTimelineClick())
    }

    /**
     * Deletes the stored reaction first and sends the server-side cancel only when the delete
     * reports true; a false result or an error stops the chain.
     */
    fun reactionCancel(contentId: String, mediaId: String, reactionType: ReactionType, serviceId: String) {
        viewModelScope.launch {
            val reaction = ArticleReaction(
                contentId,
                System.currentTimeMillis(),
                reactionType
            )

            // The ArticleReaction built above carries the current time in milliseconds as its
            // timestamp.
            articleReactionsService.delete(listOf(reaction))
                .catch {
                    // ignored
                }
                .collect {
                    if (it) {
                        voteReactionCancelled(contentId, mediaId, reactionType, serviceId)
                    }
                }
        }
    }

    /**
     * 共感を取り消した場合
     */
    private fun voteReactionCancelled(
        contentId: String,
        mediaId: String,
        reactionType: ReactionType,
        serviceId: String
    ) {
        // ReactionType.voteType(reactionType) is passed as the reaction type, and the cancel is
        // logged with the short code from reactionTypeToCode.
        reactionCancel(
            contentId = contentId,
            mediaId = mediaId,
            reactionType = ReactionType.voteType(reactionType),
            serviceId = serviceId
        )
        YjTrendLogger("YOUR_SPACE_ID").logEvent(
            "ccl_reac",
            hashMapOf(
                "shcid" to contentId,
                "uiid" to reactionTypeToCode(reactionType),
                "module" to "default"
            )
        )
    }

    /**
     * 共感を付与、または切り替えした場合
     * （ダイアログから付与した場合に`isDialog`をtrue、それ以外はfalse）
     */
    fun reactionVote(
        contentId: String,
        mediaId: String,
        reactionType: ReactionType,
        serviceId: String,
        isDialog: Boolean = false
    ) {
        // The stored type is read before saving so it can be compared with the tap and passed on
        // as the previous choice; tapping the choice already held does nothing.
        val reactionTypeResult = articleReactionsService.getType(contentId)
        val oldReactionType = ReactionType.from(reactionTypeResult)
        if (oldReactionType == reactionType) {
            // 同じ場合は何もしない
            return
        }
        viewModelScope.launch {
            val reaction = ArticleReaction(
                contentId,
                System.currentTimeMillis(),
                reactionType
            )

            // The save errors are ignored, and achievement saving, the server vote and logging all
            // happen only when the save reports true.
            articleReactionsService.save(reaction)
                .catch { }
                .collect {
                    if (it) {
                        actionProgramSaveService.saveArticleReactionAchieved(
                            Date(),
                            CybeVio.isLogin()
                        )
                        reactionVoteSent(contentId, mediaId, reactionType, serviceId, isDialog, oldReactionType)
                    }
                }
        }
    }

    /**
     * 共感が投票された場合の処理
     */
    private fun reactionVoteSent(
        contentId: String,
        mediaId: String,
        reactionType: ReactionType,
        serviceId: String,
        isDialog: Boolean,
        prevReactionType: ReactionType
    ) {
        // Sends the vote for the new type with no isDialog, then logs add_reac with module
        // "dialog" when the vote came from the dialog and "default" otherwise.
        reactionVote(
            contentId = contentId,
            mediaId = mediaId,
            reactionType = ReactionType.voteType(reactionType),
            serviceId = serviceId
        )
        YjTrendLogger("YOUR_SPACE_ID").logEvent(
            "add_reac",
            hashMapOf(
                "shcid" to contentId,
                "uiid" to reactionTypeToCode(reactionType),
                "module" to if (isDialog) "dialog" else "default"
            )
        )

        // タップした共感と以前選択中の共感が異なる場合、以前の共感を削除
        if (reactionType != prevReactionType && prevReactionType != ReactionType.NONE) {
            // Switching, for example, from CLEAR to INFORMATIVE also sends a server cancel for
            // CLEAR and logs ccl_reac with "clear"; nothing is cancelled when there was no earlier
            // choice (NONE).
            reactionCancel(
                contentId = contentId,
                mediaId = mediaId,
                reactionType = ReactionType.voteType(prevReactionType),
                serviceId = serviceId
            )
            YjTrendLogger("YOUR_SPACE_ID").logEvent(
                "ccl_reac",
                hashMapOf(
                    "shcid" to contentId,
                    "uiid" to reactionTypeToCode(prevReactionType),
                    "module" to if (isDialog) "dialog" else "default"
                )
            )
        }

        // Without a campaign posted earlier by updateCampaign, for example for "byl", the campaign
        // check is skipped.
        val currentCampaign = campaignObservable.value?.second ?: return
        val newCampaign = lotteryCampaignService.getCampaign()
        // 達成バナーが新たに表示可能になった場合のみキャンペーンを更新
        (newCampaign as? Campaign.ActionProgram)?.let { newActionCampaign ->
            (currentCampaign as? Campaign.ActionProgram)?.let { currentActionProgram ->
                if (currentActionProgram.isStart &&
                    !currentActionProgram.canApplyAchievedArticleBottomBanner() &&
                    newActionCampaign.canApplyAchievedArticleBottomBanner()
                ) {
                    // Posted only when both campaigns are ActionProgram, the current one has
                    // started and could not yet apply the achieved bottom banner, and the new one
                    // now can.
                    campaignLiveData.value = Pair(true, newActionCampaign)
                }
            }
        }
    }

    /**
     * Maps each reaction type to the short code sent in the trend event's uiid field; NONE maps to
     * an empty string.
     */
    private fun reactionTypeToCode(reactionType: ReactionType): String {
        return when (reactionType) {
            ReactionType.INFORMATIVE -> "info"
            ReactionType.CLEAR -> "clear"
            ReactionType.NEW_POINT_OF_VIEW -> "newpov"
            ReactionType.NONE -> ""
        }
    }

    /**
     * Sends the server-side cancel through articleReactionsVoteService; its failures are ignored
     * and are not retried.
     */
    private fun reactionCancel(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ) {
        articleReactionsVoteService.cancel(contentId, mediaId, reactionType, serviceId).completableIoToMain()
            .subscribe(
                { onReactionCancelSent() },
                {
                    // No-op
                }
            )
            .addTo(compositeDisposable)
    }

    private fun onReactionCancelSent() {
        // No-op
    }

    /**
     * Sends the server-side vote the same way, with failures likewise ignored.
     */
    private fun reactionVote(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ) {
        articleReactionsVoteService.vote(contentId, mediaId, reactionType, serviceId).completableIoToMain()
            .subscribe(
                { onReactionVoteSent() },
                {
                    // No-op
                }
            )
            .addTo(compositeDisposable)
    }

    private fun onReactionVoteSent() {
        // No-op
    }

    /**
     * Asks for as many ads as there are positions, then pairs the ad at index i with
     * adPositions[i]. With positions [3, 8] and three ads returned, the first two map to 3 and 8
     * and the third is dropped.
     */
    fun loadAd(contentId: String, videoAdResourceKey: String): Single<List<AdItem>> {
        return ydnAdService.load(
            adPositions.size,
            videoAdResourceKey,
            miffyService.adType,
            contentId
        ).map {
            val itemList = arrayListOf<AdItem>()
            it.forEachIndexed { index: Int, item: VideoItem ->
                if (adPositions.size > index)
                    // adPositions is read again here, when the response arrives, so a
                    // loadRelatedList that finishes in between changes the mapping. An ad for
                    // which AdItem.create returns null leaves its slot empty, and later ads still
                    // keep their own index.
                    AdItem.create(item, adPositions[index])?.let { result -> itemList.add(result) }
            }
            itemList.toList()
        }.singleIoToMain()
    }
}
