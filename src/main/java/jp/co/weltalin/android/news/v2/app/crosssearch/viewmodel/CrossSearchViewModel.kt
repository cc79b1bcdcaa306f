/*
 * Drives the cross-search screen and sends its analytics through CrossSearchTracker. load zips the
 * search request with the trend-word request, stores both in CrossSearchUiState and publishes the
 * resulting list through results while toggling loading. Trend-word failures become an empty list,
 * so only a search failure reaches error. Later calls such as the menu taps and refreshSections
 * read from the stored state instead of reloading. Comment votes and undos go through
 * CommentReactionService. Every Rx subscription is added to one CompositeDisposable, which
 * onCleared disposes.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.CrossSearchUseCase
import jp.co.weltalin.android.news.v2.domain.TrendWordService
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionService
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionServiceImpl
import jp.co.weltalin.android.news.v2.ext.ArticlePublisher
import jp.co.weltalin.android.news.v2.ext.PublishLiveData
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import kotlinx.coroutines.launch
import app.context.ContextUtils
import analytics.LogItem
import java.util.Date

/**
 * Every dependency has a default instance, so a no-argument call builds them all, while callers in
 * the same module can pass others.
 */
class CrossSearchViewModel internal constructor(
    private val service: CrossSearchUseCase = CrossSearchUseCase(),
    private val trendWordService: TrendWordService = TrendWordService(),
    private val commentReactionService: CommentReactionService = CommentReactionServiceImpl(),
    private val sensor: CrossSearchTracker = CrossSearchTracker(),
    private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl()
) : ViewModel(), LifecycleObserver {

    /**
     * Holds the last trend words and search result, which buildItems and countNonArticleItems
     * read later.
     */
    private val state = CrossSearchUiState()

    private val errorSource = MutableLiveData<Throwable?>()
    val error: LiveData<Throwable?> = errorSource

    private val resultsSource = MutableLiveData<List<Any>>()
    val results: LiveData<List<Any>> = resultsSource

    private val loadingSource = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingSource

    /**
     * count receives the number of non-article items on the article menu and 0 on the tweet menu.
     */
    private val countSource = ArticlePublisher<Int>()
    val count: PublishLiveData<Int> = countSource

    private val disposables = CompositeDisposable()

    fun onHomeUp() = sensor.sendItemClick(CrossSearchUlt.HOME_UP)

    fun onItemClick(item: LogItem) = sensor.sendItemClick(item)

    fun load(word: String) {
        loadingSource.value = true
        // Wraps the one trend word in a list, so setTrendWords gets one element, or none after an
        // error.
        val trendWordObserve = trendWordService.load(word)
            .map { listOf(it) }
            // トレンドワードのAPIでエラーが発生した場合はトレンドワードだけ無視して進める
            .onErrorReturn { emptyList() }
        // The search loader returns an RxJava 3 Single; Singles.zip below takes RxJava 2 sources.
        val crossSearch = io.reactivex.Single.fromPublisher(service.load(word).toFlowable())
        // zip emits only when both sources succeed, so a search error sends the error to error and
        // also clears loading.
        Singles.zip(crossSearch, trendWordObserve)
            .singleIoToMain()
            .subscribe({ (search, trendWord) ->
                state.setTrendWords(trendWord)   // トレンドワードは最新のリストを覚えておく
                // The trend words are stored before updateFromSearch, which returns the list that
                // results publishes.
                val items = state.updateFromSearch(search, word)
                resultsSource.value = items
                loadingSource.value = false
                // ツイートがない場合はここでインプレッションを送信する
                if (search.twitterHtml.html.isEmpty()) {
                    // When tweet HTML is present, load sends no search results; refreshSections
                    // and onResume also send them.
                    sensor.sendSearchResults(items)
                }
            }, { e ->
                errorSource.value = e
                loadingSource.value = false
            })
            .addTo(disposables)
    }

    fun onArticleMenu() {
        sensor.sendItemClick(CrossSearchUlt.AbstractCrossSearchUlt.ArticleAndCommentMenu)
        // The count comes from the last stored search, not from a new request.
        countSource.setValue(state.countNonArticleItems())
    }

    fun onTweetMenu() {
        sensor.sendItemClick(CrossSearchUlt.AbstractCrossSearchUlt.TweetMenu)
        countSource.setValue(0)
    }

    fun refreshSections() {
        // Rebuilds the list from stored state without a request, then publishes and logs that same
        // list.
        val list = state.buildItems()
        resultsSource.value = list
        sensor.sendSearchResults(list)
    }

    fun onItemImpression(item: LogItem) {
        sensor.sendItemImpression(item)
    }

    /**
     * The word fills the placeholder of the string resource through String.format.
     */
    fun getSearchTitle(word: String): String =
        String.format(ContextUtils.getString(R.string.cross_search_result_title), word)

    override fun onCleared() {
        // Disposing ends pending load, vote and undo subscriptions, so their callbacks no longer
        // write to the LiveData after clearing.
        disposables.dispose()
        super.onCleared()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resends the last published list on each resume; before the first successful load the
        // value is null and nothing is sent.
        resultsSource.value?.also { sensor.sendSearchResults(it) }
    }

    fun onBackKey() = sensor.sendItemClick(CrossSearchUlt.BACK_KEY)


    /**
     * コメントの投票を削除する.
     *
     * @param vote すでに投票した投票情報
     */
    fun commentUndo(vote: CommentReaction) {
        // A failed undo is reported through error.
        commentReactionService.undo(vote)
            .completableIoToMain()
            .subscribe(
                { },
                { e -> errorSource.value = e }
            )
            .addTo(disposables)
    }

    /**
     * コメントに投票を行う.
     *
     * @param vote 投票情報
     */
    fun commentVote(vote: CommentReaction) {
        // The empathy save runs only after the vote succeeds. A failed vote is reported through error.
        commentReactionService.vote(vote)
            .completableIoToMain()
            .subscribe(
                {
                    // コメント共感達成プログラム対策
                    if (vote.state == CommentReaction.State.EMPATHY) {
                        // This coroutine runs on viewModelScope rather than in disposables. It
                        // saves the current time and the login state read at that moment.
                        viewModelScope.launch {
                            actionProgramSaveService.saveEmpathyAchieved(Date(), CybeVio.isLogin())
                        }
                    }
                },
                { e -> errorSource.value = e }
            )
            .addTo(disposables)
    }

}
