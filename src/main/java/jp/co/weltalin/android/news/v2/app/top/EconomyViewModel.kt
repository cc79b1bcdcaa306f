/*
 * Holds the state for an economy list screen: topics read from local storage, a timeline loaded
 * through an Rx stream, and loading and error signals exposed as LiveData or hidden Observables.
 * refreshTopics either reports a network error (when an update is due or nothing is cached) or, on
 * its first successful call only, tracks and publishes the cached topics. refreshFromLocal
 * publishes cached topics without tracking them. loadTimeline pushes results or errors into
 * subjects and clears the loading flag when the stream ends. Subscriptions live in a
 * CompositeDisposable that is cleared at ON_STOP, and LiveData values are set directly, so these
 * methods belong on the main thread.
 */
package jp.co.weltalin.android.news.v2.app.top

import analytics.EventData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import app.top.list.EcoLogger

/**
 * 経済 ViewModel
 */
class EconomyViewModel(
    private val sensor: EcoLogger = EcoLogger(),
    private val timelineSource: TimelineSource = TimelineSource(
        "economy"
    ),
    private val topicsListService: TopicsListService = TopicsListService(),
    private val spotService: SpotListLoader = SpotListLoader(),
) : ViewModel(), LifecycleObserver {
    /**
     * clear() empties this container without disposing it, so loadTimeline can add new
     * subscriptions after the screen restarts.
     */
    private val disposables = CompositeDisposable()

    // プログレス表示フラグ
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingData

    // Timeline
    private val timelineSubject = BehaviorSubject.create<Pair<Timeline.Miffy, List<Timeline>>>()
    /**
     * A BehaviorSubject replays the last pair to new subscribers, and its held value is what
     * loadTimeline and showLoading check.
     */
    val timelineObservable: Observable<Pair<Timeline.Miffy, List<Timeline>>> =
        timelineSubject.hide()

    // Error
    private val errorSubject = PublishSubject.create<Error>()
    /**
     * A PublishSubject drops errors emitted while nobody is subscribed; it does not replay them.
     */
    val errorObservable: Observable<Error> = errorSubject.hide()

    // トピックス Liveデータ
    private val topicsData = MutableLiveData<List<Topics>>()
    val topicsLiveData: LiveData<List<Topics>>
        get() = topicsData

    // エラーデータ
    private val errorData = MutableLiveData<Pair<Error, Boolean>>()
    /**
     * The Boolean is true when the spot list was empty at the moment the error was reported.
     */
    val errorLiveData: LiveData<Pair<Error, Boolean>>
        get() = errorData

    // ローカルのトピックスの計測と反映は初回のみ行う
    private var initialLoad = true

    // タイムライン・エラーの Subject の状態を判定
    private val hasActiveObservers: Boolean
        get() = timelineSubject.hasObservers() || errorSubject.hasObservers()

    /**
     * トピックスをリフレッシュする
     */
    fun refreshTopics() {
        // ローカルからリストの読み出し
        val topics = topicsListService.loadListFromLocal("economy")

        // 更新時間条件を満たすかどうかの確認
        if (topicsListService.needsUpdate() || topics.isEmpty()) {
            // Subject の状態に応じてプログレス表示を更新
            if (hasActiveObservers.not()) {
                // スポットリストが空の場合
                if (loadSpots().isEmpty()) {
                    // プログレスON
                    loadingData.value = true
                }
                // スポットリストがある場合
                else {
                    // プログレスOFF
                    loadingData.value = false
                }
            }

            // ネットワークエラー
            val error = Error.networkError()

            // エラーを通知 (スポットリストが空かどうかを添える)
            if (error != null) {
                // For example, when loadSpots returns no items this posts (error, true); with
                // spots it posts (error, false).
                errorData.value = Pair(error, loadSpots().isEmpty())
            }

            // Returning here leaves initialLoad set, so a later call that finds fresh cached
            // topics still tracks and publishes them.
            return
        }

        // 計測の通知
        sensor.flush()

        // 初回のみ以降の処理を行う
        if (initialLoad.not()) return
        // The flag is cleared before tracking, so later calls only flush the sensor and never
        // republish topics.
        initialLoad = false

        // リストの計測
        trackList(topics)

        // プログレス非表示
        loadingData.value = false

        // データの流し込み
        topicsData.value = topics
    }

    // 計測用のデータ通知
    fun trackItem(item: Any) = sensor.logItem(item)
    /**
     * These calls forward to the logger without keeping any state in the ViewModel.
     */
    fun trackEntry(data: EventData) = sensor.logData(data)
    /**
     * miffy defaults to null, as refreshTopics relies on when it tracks topics.
     */
    fun trackList(list: List<Any>, miffy: Timeline.Miffy? = null) = sensor.logList(list, miffy)
    fun trackIndex(index: Int) = sensor.logIndex(index)

    /**
     * ローカルからトピックスを読み込む
     */
    fun refreshFromLocal() {
        // 更新時間条件を満たすかどうかの確認
        if (topicsListService.needsUpdate()) return

        // ローカルからリストの読み出し
        val topics = topicsListService.loadListFromLocal("economy")
        // An empty cache leaves both the loading flag and the topics untouched.
        if (topics.isEmpty()) return

        // ローカルからデータを取得した時点でProgress非表示
        loadingData.value = false

        // データの流し込み
        topicsData.value = topics
    }

    /**
     * ローディング開始イベントを発行する
     */
    fun showLoading() {
        // Sets the value directly, so callers must be on the main thread. A timeline already held
        // is shown at once and no load follows to clear the flag.
        loadingData.value = !timelineSubject.hasValue()
    }

    /**
     * ObservableのDisposeを実行する。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        // Disposing an in-flight load also runs its doFinally, so the loading flag is cleared even
        // when the load is cut short.
        disposables.clear()
    }

    /**
     * タイムラインの処理を止める
     */
    fun stopTimeline() {
        // Only the source's cache is cleared; active subscriptions and the held timeline value
        // stay as they are.
        timelineSource.clearCache()
    }

    /**
     * スポットリストをロードする。
     */
    fun loadSpots(): List<SpotItem> {
        // The list is read again on every call and is not kept by the ViewModel.
        return spotService.load("economy")
    }

    /**
     * タイムラインをロードする
     *
     * @param forceUpdate 強制更新
     */
    fun loadTimeline(forceUpdate: Boolean = false) {
        // 更新フラグがOFFかつ取得済みの場合は再度呼び出さない
        if (!forceUpdate && timelineSubject.value != null) return

        // Observable作成
        val disposable = timelineSource.load()
            // UIスレッドでの通知
            .observableIoToMain()
            // プログレス非表示
            .doFinally { hideLoading() }
            // 通知処理
            .subscribe(
                { pair ->
                    timelineSubject.onNext(pair)
                },
                { throwable ->
                    errorSubject.onNext(Error.fromListRelatedApiError(throwable = throwable))
                }
            )

        // CompositeDisposableに登録
        disposable.addTo(disposables)
    }

    /**
     * This is reached from doFinally after success, error or disposal.
     */
    private fun hideLoading() {
        // setValue must run on the main thread, so the stream has to finish there.
        loadingData.value = false
    }
}
