/*
 * Holds the state of the sports tab. It publishes a topics list read from local storage through
 * LiveData, and a timeline loaded from TimelineSource through Rx subjects, along with a loading
 * flag and errors. refresh and loadCachedTopics only use stored topics; when these are stale or
 * missing, refresh reports a network error instead of loading them. loadTimeline fetches only when
 * no timeline is held or when forced. The BehaviorSubject replays the last timeline to later
 * subscribers, while errors go through a PublishSubject that does not replay. Subscriptions are
 * cleared on ON_STOP of whatever lifecycle this observer is registered with.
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
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.ListItem
import jp.co.weltalin.android.news.v2.domain.SpotListLoader
import jp.co.weltalin.android.news.v2.domain.SportsUtility
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.UtilityUseCase
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import app.top.list.SportsLogger

/**
 * Each dependency can be passed in; the defaults build new instances, with the timeline source
 * keyed by "sports".
 */
class SportsViewModel constructor(
    private val sensor: SportsLogger = SportsLogger(),
    timelineSource: TimelineSource = TimelineSource("sports"),
    topicsListService: TopicsListService = TopicsListService(),
    sportsUtilityService: UtilityUseCase = UtilityUseCase(),
    spotService: SpotListLoader = SpotListLoader()
) : ViewModel(), LifecycleObserver {
    private val disposables = CompositeDisposable()
    private val sportsUtilityService: UtilityUseCase = sportsUtilityService
    private val spotService: SpotListLoader = spotService
    private val topicsListService: TopicsListService = topicsListService
    private val timelineSource: TimelineSource = timelineSource

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableTopics = MutableLiveData<List<Topics>>()
    val topics: LiveData<List<Topics>> = mutableTopics

    private val mutableError = MutableLiveData<Pair<Error, Boolean>>()
    val error: LiveData<Pair<Error, Boolean>> = mutableError

    private val timelineSubject =
        BehaviorSubject.create<Pair<Timeline.Miffy, List<Timeline>>>()
    val timeline: Observable<Pair<Timeline.Miffy, List<Timeline>>> =
        timelineSubject.hide()

    private val errorSubject = PublishSubject.create<Error>()
    val errors: Observable<Error> = errorSubject.hide()

    private var needsInitialLoad: Boolean = true

    /**
     * When topics are stale or empty, the loading flag is set only if nobody observes the timeline
     * or its errors, and it is true only when no spots are cached. The Boolean in the error pair
     * is that same no-cached-spots test, and nothing is posted when Error.networkError() gives
     * null.
     */
    fun refresh() {

        val topics = topicsListService.loadListFromLocal("sports")

        if (topicsListService.needsUpdate() || topics.isEmpty()) {

            if (!hasObservers()) {
                mutableLoading.value = cachedSpots.isEmpty()
            }

            Error.networkError()?.let {
                mutableError.value = Pair(it, cachedSpots.isEmpty())
            }
            return
        }

        sensor.flush()
        // sensor.flush runs on every refresh that finds usable topics, but logging and publishing
        // the topics happen only once per view model, on the first such refresh.
        if (!needsInitialLoad) {
            return
        } else {
            needsInitialLoad = false
        }

        trackList(topics)
        mutableLoading.value = false
        mutableTopics.value = topics
    }

    fun loadUtilities(): List<SportsUtility> {
        val sports = sportsUtilityService.loadUtility()
        // The nullable utility becomes a list of zero or one element.
        return if (sports == null) emptyList() else listOf(sports)
    }

    /**
     * Unlike refresh, this neither logs nor reports errors; stale or empty storage simply leaves
     * the LiveData as it was.
     */
    fun loadCachedTopics() {
        if (topicsListService.needsUpdate()) {
            return
        }
        val items = topicsListService.loadListFromLocal("sports")
        if (items.isEmpty()) {
            return
        }
        mutableLoading.value = false
        mutableTopics.value = items
    }

    fun showLoading() {
        // A timeline already held is shown at once and no load follows to clear the flag.
        mutableLoading.value = !timelineSubject.hasValue()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        // clear() rather than dispose(): a disposed CompositeDisposable would dispose anything
        // added later right away, cancelling every timeline load after ON_STOP.
        disposables.clear()
    }

    /**
     * Reloaded from spotService on every read, so a single refresh may load it twice.
     */
    val cachedSpots: List<ListItem>
        get() = spotService.load("sports")

    /**
     * Clears only the source's cache; the last timeline stays in timelineSubject, so loadTimeline
     * keeps skipping until it is forced.
     */
    fun stopTimeline() = timelineSource.clearCache()

    private fun hasObservers() =
        timelineSubject.hasObservers() || errorSubject.hasObservers()

    fun loadTimeline(forceUpdate: Boolean = false) {

        // Only a timeline already held blocks the load; a load still in flight does not.
        if (!forceUpdate && timelineSubject.value != null) {
            return
        }

        timelineSource
            .load()
            .observableIoToMain()
            .doFinally {
                // Runs on success, error and disposal alike, so the spinner always stops.
                mutableLoading.value = false
            }
            .subscribe(
                {
                    timelineSubject.onNext(it)
                },
                {
                    // Failures become a domain Error sent to errorSubject; because it is a
                    // PublishSubject, an error raised while nobody subscribes is lost.
                    errorSubject.onNext(
                        Error.fromListRelatedApiError(throwable = it)
                    )
                }
            )
            .addTo(disposables)
    }

    fun trackItem(item: Any): Unit = sensor.logItem(item)
    fun trackData(data: EventData): Unit = sensor.logData(data)
    /**
     * miffy defaults to null, and refresh relies on that default when it logs topics.
     */
    fun trackList(list: List<Any>, miffy: Timeline.Miffy? = null): Unit =
        sensor.logList(list, miffy)

    fun trackIndex(index: Int) = sensor.logIndex(index)
}
