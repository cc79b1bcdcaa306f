package jp.co.weltalin.android.news.v2.app.top

import analytics.EventData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.config.AdUnitIds
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotService
import jp.co.weltalin.android.news.v2.domain.VideoAdLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.top.FlashTimelineDataSource
import jp.co.weltalin.android.news.v2.domain.top.FlashTimelineServiceImpl
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import jp.co.weltalin.android.news.v2.app.top.FlashViewItem.FlashViewItemFactory
import app.top.list.FlashLogger

/**
 * Every dependency has a default, so this can be built with no arguments. Passing others replaces
 * them.
 */
class FlashViewModel(
    /**
     * Flashの記事一覧を取得するサービス
     */
    service: FlashTimelineDataSource = FlashTimelineServiceImpl(),
    /**
     * IDOM-Endpoint-app サービス
     */
    spotService: SpotService = SpotService(),
    /**
     * Flash リストの生成
     */
    flashList: TopListBuilder = TopListBuilder(),
    /****
     * SENSOR
     */
    sensor: FlashLogger = FlashLogger(),
    /**
     * 広告サービス
     */
    adService: VideoAdLoader = YdnAdService(AdUnitIds.adUnitFirst.adUnitId)
) : ViewModel(), LifecycleObserver {
    /**
     * Flash API データサービス
     */
    private val flashService = service
    /**
     * IDOM-Endpoint-api データサービス
     */
    private val spotService = spotService
    /**
     * Flash リスト生成サービス
     */
    private val flashList = flashList
    /**
     * Sensor
     */
    private val sensor = sensor
    /**
     * 広告データサービス
     */
    private val adService = adService
    /**
     * Flash API 用パラメータ: ページ (ページング・開始時間指定用)
     */
    private var page = 1
    /**
     * Flash API 用パラメータ: cursor (ページング・開始時間指定用)
     */
    private var cursor: Long = 0
    /**
     * Flash API 用パラメータ: hasNext (ページング用)
     */
    private var hasMore: Boolean = false
    /**
     * リクエスト中かどうか (ページング用)
     */
    private var loading: Boolean = false
    /**
     * リスト作成用内部カウンタ
     */
    private var itemCount = 0
    
    /**
     * CompositeDisposable / RxHolder
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Mutable Loading Live Data
     */
    private val loadingData = MutableLiveData<Boolean>()
    /**
     * ローディング状態のパブリック LiveData
     */
    val loadingLiveData: LiveData<Boolean> = loadingData
    /**
     * Mutable Timeline Live Data
     */
    private val timelineData = MutableLiveData<List<Any>>()
    /**
     * 取得したタイムラインのパブリック LiveData
     */
    val timelineLiveData: LiveData<List<Any>> = timelineData
    /**
     * Mutable Result Data
     */
    private val timelineResultData = MutableLiveData<Pair<Boolean, List<Any>>>()
    /**
     * 取得したタイムラインのパブリック LiveData
     */
    val timelineResultLiveData: LiveData<Pair<Boolean, List<Any>>> = timelineResultData
    /**
     * Mutable AdList Data
     */
    private val adListData = MutableLiveData<List<Any>>()
    /**
     * 取得したタイムラインのパブリック LiveData
     */
    val adListLiveData: LiveData<List<Any>> = adListData

    /**
     * The first timeline load runs when the observed lifecycle is created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // 初回時の処理
        loadInitialTimeline()
    }

    /**
     * 画面のログ sendPageView() 用
     */
    fun onResumeSensor() {
        // Log PageView.
        sensor.sendPageView()
        // Flush post stats logger.
        sensor.flush()
    }

    /**
     * 画面のログ sendPageView() 用
     */
    fun onPauseSensor() {
        // Log PageView.
        sensor.sendPageView()
        // Restart post stats logger.
        sensor.restart()
    }

    /**
     * デフォルトのSTREAMを読み込む
     */
    fun loadInitialTimeline() {
        // A request is already in flight, so a second one is not started on top of it.
        if (loading) {
            // already processing.
            return
        }
        // 共通初回のタイムライン読み込み/リロード時にリクエスト中を表示
        loadingData.value = true

        // SPOT TIMELINE の読み込み
        val spotList = spotService.load("flash").also {
            // Spots are fetched and logged before the stream request, so an error path can still
            // show them.
            sensor.logList(it)
        }

        // Flash Stream サービスでロードを実施
        loadFlashStream().singleIoToMain().subscribe(
            { // 初回時のロード処理
                // SENSOR
                sensor.logList(it.itemList)
                // リクエスト中非表示
                loadingData.value = false
                // デフォルトリストのセットを直接 LiveData に流す
                timelineResultData.value = Pair(
                    true,
                    flashList.updateWithSpots(it, spotList)
                )
            },
            { // 初回時のロードエラー処理
                // リクエスト中非表示
                loadingData.value = false
                // If the stream fails, any spots are still shown along with the error list. With
                // no spots, an empty list is posted instead.
                if (spotList.isNotEmpty()) {
                    // タイムラインに存在する場合
                    // SPOT をセットアップ
                    timelineData.value = flashList.setSpots(spotList)
                    // エラーリストを表示
                    adListData.value =
                        flashList.showError(Error.fromThrowable(it))
                } else {
                    adListData.value = emptyList()
                }
            }
        ).addTo(disposables) // 一緒に Disposable 解放されるよう追加
    }

    /**
     * マテリアルのロード
     */
    fun loadAdditionalTimeline() {
        // More pages are loaded only when the last response had a next page and no request is
        // running.
        if (hasMore && !loading) {
            // Flash Service に投げる
            loadFlashStream().singleIoToMain().subscribe(
                {
                    // SENSOR
                    sensor.logList(it.itemList)
                    // リストのセットを流す
                    timelineResultData.value = Pair(
                        true,
                        flashList.updateFromViewData(it)
                    )
                },
                {
                    // Flash Error を Error domain object へ変換後、エラーリストを表示
                    adListData.value =
                        flashList.showError(Error.fromThrowable(it))
                }
            ).addTo(disposables) // dispose に追加
        }
    }

    /**
     * 広告をロード
     */
    fun loadAdIfNeeded(shouldAdInsertAd: Boolean = !AppUtil.isLandscapeOrientation(
        ContextUtils.getAppContext())) {

        // By default ads load only outside landscape, and never while flashList reports ads as
        // blocked.
        if(shouldAdInsertAd && !flashList.hasAds()) { //ない時

            // Load ad first.
            val adUnitIdData = AdUnitIds.adUnitFirst
            // One ad is requested per position. The nth ad is paired with the nth position, and
            // any AdItem.create returns as null is dropped.
            adService.load(
                adUnitIdData.positionList.size,
                "ydn_infeed_001"
            ).map {
                // Create Ad Items list.
                it.mapIndexed { index, item ->
                    AdItem.create(
                        item,
                        adUnitIdData.positionList[index]
                    )
                }.filterNotNull()
            }.subscribe(
                {
                    // Set Ad list to top list helper.
                    // Make the timeline update by LiveData result data.

                    timelineResultData.value =
                        Pair(
                            false, // is additional
                            flashList.setAds(it) // Update list
                        )
                },
                {
                    // Ignore this
                }

            ).addTo(disposables) // Remove at clear.

        }
    }

    /**
     * Sensor
     */
    fun onEvent(event: EventData) {
        // Analytics
        sensor.logEvent(event.event, event.map)
    }

    /**
     * Sensor
     */
    fun onItemClick(item: Any) {
        // Analytics
        sensor.logItem(item)
    }

    /**
     * フラグメントのライフサイクル管理用です.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        // clear() disposes any running subscriptions, but the CompositeDisposable stays usable for
        // loads after the next start.
        disposables.clear()
    }

    /**
     * Switch to landscape state
     */
    fun setLandscapeState(isLandScape: Boolean = AppUtil.isLandscapeOrientation(
        ContextUtils.getAppContext()
    )) {

        // In landscape the ads are replaced by an empty list. Nothing changes in portrait.
        if (isLandScape) {
            // Remove ads from the list.
                timelineResultData.value =
                    Pair(
                        false, // is additional
                        flashList.setAds(emptyList()) // Update list
                    )
        }
    }

    /**
     * 新規作成
     */
    private fun loadFlashStream() = run {
        // The flag is set when the request chain is built, before anyone subscribes, so the guards
        // in the load methods see it at once.
        loading = true
        flashService.load(
            page = page,
            createdTime = cursor
        ).map { // convert to ViewData
            // Items are numbered from the current itemCount. Articles already in flashList are
            // dropped so they don't repeat across pages.
            FlashViewItemFactory.create(
                it,
                itemCount,
                flashList.getArticleIds() // remove duplicate with view data.
            )
        }.doOnSuccess { // Update properties for the continued loading
            loading = false
            // itemCount is a running offset. After pages of 20 and 15 items it is 35, and the next
            // page is built from 35 onward.
            itemCount += it.itemList.size
            // hasMore is false until the first success, so loadAdditionalTimeline does nothing
            // before the initial load has finished.
            hasMore = it.hasNext
            // The next request continues from the createdTime of the last response.
            cursor = it.createdTime
            // The page only advances while the server reports more data, so after the last page
            // the same page number is kept.
            if (hasMore) {
                page++
            }
        }.doOnError { // Reset loading flag.
            // The flag is cleared on error as well, or every later load would be refused.
            loading = false
        }.doOnDispose { // Reset loading flag when the request is disposed before it finishes.
            loading = false
        }
    }

    /**
    * スポットリストのリロード
    */
    fun reloadFlash() {

        // The spots are fetched again only when flashList says a reload is needed.
        if (!flashList.hasSpots()) return

        // SPOTの取得
        val spots = spotService.load("flash")

        // SPOT リストをセット
        timelineResultData.value =
                Pair(
                    false, // is additional
                    flashList.setSpots(spots) // Update list
                )

        // SENSOR
        sensor.logList(spots)

    }

}
