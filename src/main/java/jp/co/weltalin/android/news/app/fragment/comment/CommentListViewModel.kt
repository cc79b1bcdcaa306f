/*
 * Pages through the comments of one content id fifteen at a time and separately builds a ranking
 * list with ads placed between groups of articles, publishing results and errors through LiveData.
 * reset must run before load: it sets the id, sort and paging state that load reads. Only the
 * first page also fetches the article detail, which sendPageView needs. Every subscription is
 * collected in one CompositeDisposable that is cleared on ON_STOP, which also cancels an in-flight
 * page or ranking request.
 */
package jp.co.weltalin.android.news.app.fragment.comment

import analytics.LogItem
import analytics.LogSender
import analytics.YjTrendLogger
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import comment.items.CommentRankingItem
import comment.items.CommentRankingNoImageItem
import comment.items.EmptyCommentState
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.domain.ArticleDetail
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.RankingArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.RankingArticleService
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.ScreenName
import jp.co.weltalin.android.news.v2.domain.VideoAdLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.comment.CommentListLoader
import jp.co.weltalin.android.news.v2.domain.comment.CommentListServiceImpl
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import app.notification.settings.showOnlyText

class CommentListViewModel(
        private val service: CommentListLoader = CommentListServiceImpl(),
        private val rankingArticleService: RankingArticleService = RankingArticleServiceImpl(),
        private val pageViewService: PageViewService = DefaultPageViewSender(),
        private val readArticleService: ReadHistory = ReadHistory(),
        private val ydnAdService: VideoAdLoader = YdnAdService("YOUR_YDN_AD_UNIT_ID"),
        private val maxResults: Int = 1000,
        private val viewBeaconSender: LogSender = LogSender.LogSenderImpl()
) : ViewModel(), LifecycleObserver {

    /**
     * Set only by the first page load, so sendPageView does nothing until that page has succeeded.
     */
    private var articleDetail: ArticleDetail? = null
    var loadedCount: Int = 0
        private set

    /**
     * Starts false, so load is a no-op until reset sets it; afterwards it is recomputed from each
     * page's totalResults.
     */
    private var hasNext = false
    private val _commentResultLiveData = MutableLiveData<Pair<CommentListResponseData, Boolean>>()
    val commentResultLiveData: LiveData<Pair<CommentListResponseData, Boolean>> get() = _commentResultLiveData

    private val _errorLiveData = MutableLiveData<Error>()
    val errorLiveData: LiveData<Error> get() = _errorLiveData

    private val _rankingLiveData = MutableLiveData<List<List<Any>>>()
    val rankingLiveData: LiveData<List<List<Any>>> get() = _rankingLiveData

    private var contentId: String = ""
    var sort: CommentSort = CommentSort.SCORE
        private set
    private val shownItems: MutableList<LogItem> = mutableListOf()

    private val disposables = CompositeDisposable()
    private var loadDisposable: Disposable? = null

    fun refresh(contentId: String?) {
        reset(contentId)
    }

    fun reset(contentId: String?, sort: CommentSort = this.sort) {
        // Cancels a pending page so a result for the old id or sort cannot arrive after the
        // counters are reset.
        loadDisposable?.dispose()
        this.contentId = contentId ?: ""
        loadedCount = 0
        this.sort = sort
        hasNext = true
    }

    fun loadRanking() {
        loadRankingList()
    }

    fun loadRankingList(isOnlyText: Boolean = showOnlyText()) {
        // An ad failure becomes an empty list, so the ranking still shows without ads.
        rankingArticleService.load("top", 9).flatMap { rankingList ->
            ydnAdService.load(rankingList.size, videoReleaseKey = "")
                .onErrorReturnItem(listOf())
                .map { rankingList to it }
        }.map { (rankingList, nativeAd) ->
            val chunkedRankingList = rankingList.chunked(3)
            // Ads that AdItem.create turns into null are dropped, so the remaining ads shift down
            // to fill their index positions.
            val chunkedAdItems = nativeAd.mapIndexed { index, item ->
                AdItem.create(item, index)
            }.filterNotNull()

            // Running 1-based position across all chunks, so the first article of the second full
            // chunk gets 4.
            var num = 1
            mutableListOf<List<Any>>().also { dst ->
                // Each chunk of three articles is followed by the ad of the same index, if there is one
                chunkedRankingList.forEachIndexed { index, list ->
                    dst.add(
                            (listOf(EmptyCommentState) +
                                    list.map {
                                        // Every article gets a divider except the last of a chunk
                                        // with no ad after it. With three chunks and one ad, only
                                        // chunk 0 ends with a divider.
                                        val showDiv = (chunkedAdItems.size > index || list.last() != it)
                                        val isReadFlag = readArticleService.isRead(it.readId)

                                        // Builds the text-only item when showOnlyText is set,
                                        // otherwise the item with an image.
                                        val rankingItem = if (isOnlyText) {
                                            CommentRankingNoImageItem(
                                                data = it,
                                                isRead = isReadFlag,
                                                hasDivider = showDiv,
                                                ultPosition = num)
                                        } else {
                                            CommentRankingItem(
                                                data = it,
                                                isRead = isReadFlag,
                                                hasDivider = showDiv,
                                                ultPosition = num)
                                        }
                                        num++
                                        rankingItem
                                    } + chunkedAdItems.getOrNull(index)).filterNotNull()
                    )
                }
            }
        }.toObservable().observableIoToMain().subscribe({
            it ?: return@subscribe
            _rankingLiveData.value = it

        }, {}).addTo(disposables)
    }

    fun sendClickBeacon(sender: YjTrendLogger?, logItem: LogItem) {
        viewBeaconSender.sendItem(sender, logItem)
    }

    fun sendPageView(spaceId: String?) {
        // Returns early without a space id or before the first page has supplied the article
        // detail.
        spaceId ?: return
        val detail = articleDetail ?: return
        AppUtil.initLibrary(ContextUtils.getAppContext())
        pageViewService.send(PageView.from(ScreenName.LIST_COMMENT, detail, spaceId))
    }

    fun sendListBeacon(sender: YjTrendLogger?, items: List<LogItem>) {
        viewBeaconSender.send(sender, "list", "cmt_list", items)
    }

    fun sendItemBeacon(sender: YjTrendLogger?, logItem: LogItem) {
        // Uses equals, so each distinct item is sent once for the life of the ViewModel; reset
        // does not clear this set.
        if (shownItems.contains(logItem)) {
            return
        } else {
            sendListBeacon(sender, listOf(logItem))
            shownItems.add(logItem)
        }
    }

    fun load() {
        if (!hasNext) return
        // A still-running request blocks a second one; a null or disposed one lets the load go
        // ahead.
        if (loadDisposable?.isDisposed == false) return

        loadDisposable = when (loadedCount) {
            // The start index is 1-based, so after 15 comments the next request starts at 16.
            0 -> service.loadWithArticle(contentId, 15, loadedCount + 1, sort)
                    .doOnSuccess { articleDetail = it.second }
                    .map { it.first }

            else -> service.load(contentId, 15, loadedCount + 1, sort)

        }.singleIoToMain().map { commentList ->
            commentList.also {
                // Author comments are numbered from 0 within each page, not across pages.
                it.commentAuthorData?.forEachIndexed { index, data ->
                    data.ultIndex = index
                }
                // loadedCount still holds the count before this page, because it is only raised in
                // subscribe, so user comment indexes continue across pages.
                it.userCommentDataList.forEachIndexed { index, data ->
                    data.ultIndex = loadedCount + index
                }
            }
        }.subscribe({ commentListData ->
            loadedCount += commentListData.userCommentDataList?.size ?: 0
            // With totalResults 40, pages end at 15, 30 and 45, and the last one sets hasNext
            // false; maxResults caps paging even when the server reports more.
            hasNext = loadedCount < commentListData.totalResults && loadedCount < maxResults

            _commentResultLiveData.value = commentListData to hasNext
        }, {
            // A failed page leaves loadedCount and hasNext unchanged, so the next call to load
            // retries the same page.
            _errorLiveData.value = Error.fromThrowable(it)
        }).addTo(disposables)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // clear disposes loadDisposable too, so after a restart load can issue a new request
        // instead of returning early.
        disposables.clear()
    }

    companion object
}
