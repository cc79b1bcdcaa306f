/*
 * Builds the item list for a reading-history screen and publishes it through LiveData. Each load()
 * zips three Singles: a category read-count chart, a cached history list, and action-program data
 * (today's and this week's achievements plus user level). In the action-program branch, last
 * week's result updates the user level before the level is read. The history stream is kept
 * between loads and rebuilt only when login state changes, on pull-to-refresh or after deleting
 * history. Rx subscriptions live in one CompositeDisposable that is cleared on ON_PAUSE, and the
 * logSent flag stops onHistoryTabSelected from sending screen logs more than once per visit.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import java.util.Date
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.libs.review.model.ReviewUtilExt
import jp.co.weltalin.android.news.v2.app.actionprogram.AchievementClickTarget
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramTrigger
import jp.co.weltalin.android.news.v2.app.actionprogram.LevelAnimationEvent
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.MyHistoryRepository
import jp.co.weltalin.android.news.v2.domain.MyHistoryServiceImpl
import jp.co.weltalin.android.news.v2.domain.ReadingReportCountServiceImpl
import jp.co.weltalin.android.news.v2.domain.ReadingReportRepository
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgram
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramAchievement
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramController
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramLoadServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramReader
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel
import jp.co.weltalin.android.news.v2.domain.actionprogram.WeeklyAchievement
import jp.co.weltalin.android.news.v2.ext.observeMainThread
import kotlinx.coroutines.launch
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.asSingle
import analytics.LogItem

class MyViewModel(
    private val countService: ReadingReportRepository = ReadingReportCountServiceImpl(),
    private val historyService: MyHistoryRepository = MyHistoryServiceImpl(),
    private val cybeVio: CybeVio = CybeVio,
    private var sensor: MyHistorySensor = MyHistorySensor(),
    private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl(),
    private val actionProgramLoadService: ActionProgramReader = ActionProgramLoadServiceImpl(),
    private val actionProgramCampaignService: ActionProgramController = ActionProgramCampaignServiceImpl()
) : ViewModel(), LifecycleObserver {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val itemsBuilder = MyHistoryItemList()
    private val historyLiveData: MutableLiveData<List<Any>> = MutableLiveData()
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val refreshLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Built while loggedIn is still false. If the user is already logged in, the first load() sees
     * a login mismatch and builds this stream again.
     */
    private var historyStream = createHistoryCacheStream()

    private var chartVisible: Boolean = false
    private var loggedIn: Boolean = false
    /**
     * Set once screen logs are sent. It is reset when the tab is left or the login state changes,
     * so the next visit logs again.
     */
    private var logSent: Boolean = false
    private var lastWeekAchievement: WeeklyAchievement? = null
    private var actionProgram: ActionProgramAchievement? = null
    private var lastLevel: UserLevel? = null
    private var historyAnimationPending = false
    /**
     * Set by any HistoryItem action and never cleared in this class. It gates isReviewReady.
     */
    private var refreshHistoryStream = false

    fun getActionProgram(): ActionProgramAchievement? = actionProgram

    fun getLastLevel(): UserLevel? = lastLevel

    fun getLastWeekAchievement(): WeeklyAchievement? = lastWeekAchievement

    fun isAnimationPending(): Boolean = historyAnimationPending

    fun getHistoryItems(): LiveData<List<Any>> = historyLiveData

    fun getLoadingState(): LiveData<Boolean> = loadingLiveData

    fun getRefreshState(): LiveData<Boolean> = refreshLiveData

    fun logUlt(item: LogItem) {
        sensor.sendUlt(item)
    }

    fun load(needSendLog: Boolean = true, today: Date = Date()) {
        val currentLogin = cybeVio.isLogin()
        // A login change resets logSent and rebuilds the history stream, because the item limit
        // and the trailing login item depend on login. Otherwise the cached stream is reused and
        // its result is not fetched again.
        historyStream = if (loggedIn != currentLogin) {
            logSent = false
            loggedIn = currentLogin
            createHistoryCacheStream()
        } else {
            historyStream
        }

        // updateUserLevelRx is a Completable. andThen(Single.just(Unit)) turns it into a Single,
        // so the level load below waits until the update finishes.
        val lastWeekStream = actionProgramLoadService.loadLastWeek(today).asSingle()
            .flatMap { lastWeekAchievement ->
                actionProgramSaveService.updateUserLevelRx(today, lastWeekAchievement, CybeVio.isLogin())
                    .andThen(Single.just(Unit))
            }

        // The level is read only after the last-week update, so it reflects that update.
        val levelStream = lastWeekStream.flatMap {
            actionProgramLoadService.loadUserLevel().asSingle()
        }

        // Emits a Triple of (today, this week, level) once all three sources succeed.
        val achievementStream = Singles.zip(
            actionProgramLoadService.loadToday(today).asSingle(),
            actionProgramLoadService.loadThisWeek(today).asSingle(),
            levelStream
        )

        // A new chart stream is made on every load, while the history stream may be reused. The
        // error handler is empty, so on failure the LiveData keeps its previous list.
        Singles.zip(createChartItemCacheStream(), historyStream, achievementStream)
            .observeMainThread()
            .subscribe({
                // 今日の達成状況
                val act = it.third.first
                // 今週の達成状況
                val lastWeekAct = it.third.second
                // レベルの組
                val level = it.third.third
                // Takes the .level of the first two elements of the level result and passes the
                // third element unchanged.
                val pair = Triple(
                    level.first.level,
                    level.second.level,
                    level.third
                )
                // The safe cast yields null when the campaign is not Campaign.ActionProgram.
                val program = actionProgramCampaignService.getCampaign() as? Campaign.ActionProgram

                // itemsBuilder keeps the chart and history so setChartVisible can rebuild the list
                // later without reloading.
                itemsBuilder.setChart(it.first)
                itemsBuilder.setHistory(it.second)
                val items = itemsBuilder.updateWithAchievements(pair, act, lastWeekAct, today, program)

                actionProgram = act
                lastWeekAchievement = lastWeekAct
                // lastLevel comes from the second element of the level result, not the first.
                lastLevel = level.second.level

                historyLiveData.value = items
                // Logs use the values stored just above, and logSent is then set so a tab
                // reselection does not send them again.
                if (needSendLog) {
                    sensor.sendScreenLogs(
                        items,
                        loggedIn,
                        historyAnimationPending,
                        Triple(lastLevel, actionProgram, lastWeekAchievement)
                    )
                    logSent = true
                }
            }, {})
            .addTo(disposables)
    }

    /**
     * Each known animation event saves the current time through a coroutine in viewModelScope. Any
     * other type is ignored.
     */
    fun onAnimation(item: Any) {
        when (item) {
            is LevelAnimationEvent.Daily -> viewModelScope.launch {
                actionProgramSaveService.saveDailyAnimation(Date())
            }
            is LevelAnimationEvent.Weekly -> viewModelScope.launch {
                actionProgramSaveService.saveWeeklyAnimation(Date(), ActionProgram.from(item.achievement()))
            }
            is LevelAnimationEvent.LevelChange -> viewModelScope.launch {
                actionProgramSaveService.saveLevelChangeAnimation(Date())
            }
            is ActionProgramTrigger -> viewModelScope.launch {
                actionProgramCampaignService.saveAchievedDailyAnimationDate(Date())
            }
        }
    }

    /**
     * The checks are independent, so an item that matches several types triggers each action.
     */
    fun onItemAction(item: Any) {
        if (item is HistoryItem) {
            refreshHistoryStream = true
        }
        if (item is LogItem) {
            sensor.sendUlt(item)
        }
        if (item is AchievementClickTarget.Card) {
            setChartVisible(!chartVisible)
        }
    }

    fun onPullToRefresh(needSendLog: Boolean) {
        if (needSendLog) {
            sensor.sendUlt(MyHistorySensor.ULT.PULL_TO_REFRESH)
        }
        // プルリフレッシュのときは history 取り直す
        reloadHistoryStream()
        // Runs after reloadHistoryStream so this load zips the new stream. It uses the default
        // needSendLog = true, so screen logs are sent whatever the argument.
        load()
        // Set right after load() starts. load() is asynchronous, so this happens before the data
        // arrives.
        loadingLiveData.value = false
    }

    /**
     * Leaving the tab resets logSent. Returning sends logs only if a list has already been loaded
     * and logs were not sent yet.
     */
    fun onHistoryTabSelected(isHistoryTab: Boolean) {
        if (!isHistoryTab) {
            logSent = false
        } else {
            historyLiveData.value?.let {
                if (!logSent) {
                    sensor.sendScreenLogs(
                        it,
                        loggedIn,
                        historyAnimationPending,
                        Triple(lastLevel, actionProgram, lastWeekAchievement)
                    )
                    logSent = true
                }
            }
        }
    }

    fun clearRefreshState() {
        refreshLiveData.setValue(false)
    }

    fun setActionProgram(achievement: ActionProgramAchievement?) {
        actionProgram = achievement
    }

    fun setLastLevel(level: UserLevel?) {
        lastLevel = level
    }

    fun setLastWeekAchievement(lastAchievement: WeeklyAchievement?) {
        lastWeekAchievement = lastAchievement
    }

    fun setAnimationPending(isPending: Boolean) {
        this.historyAnimationPending = isPending
    }

    fun isReviewReady(): Boolean {
        return refreshHistoryStream &&
            ReviewUtilExt.shouldShowReview()
    }

    /**
     * clear(), unlike dispose(), lets the container accept new subscriptions, so load() works
     * after resume. It also cancels a pending reload from deleteHistory.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        disposables.clear()
    }

    private fun reloadHistoryStream() {
        historyStream = createHistoryCacheStream()
    }

    /**
     * Does nothing when the value is unchanged. Otherwise setDescriptionVisible returns the
     * rebuilt list, which is posted directly.
     */
    fun setChartVisible(isShow: Boolean) {
        if (isShow == chartVisible) {
            return
        }
        chartVisible = isShow
        historyLiveData.value = itemsBuilder.setDescriptionVisible(isShow)
    }

    /**
     * cache() lets the zip and any later subscriber share one read.
     */
    private fun createChartItemCacheStream(): Single<ChartItem> = countService
        .readCountByCategory()
        .map { ChartItem(it) }
        .toSingle()
        .cache()

    /**
     * When logged in, passes 10 to loadArticle and numbers the items from 1. For example, articles
     * a and b become HistoryItem(a,1) and HistoryItem(b,2).
     */
    private fun createHistoryCacheStream(): Single<List<MyHistoryItem>> = if (cybeVio.isLogin()) {
        historyService.loadArticle(HISTORY_LIMIT_LOGIN)
            .toSingle()
            .map<List<MyHistoryItem>> { list -> list.mapIndexed { index, item -> HistoryItem(item, index + 1) } }
            .cache()
    } else {
        // 未ログイン時は最後の 1 件をログイン誘導の項目にする
        historyService.loadArticle(HISTORY_LIMIT_ALMOST)
            .toSingle()
            .map<List<MyHistoryItem>> { list ->
                val lastIndex = list.size - 1
                // Logged out, the limit is 2 and the last element becomes the login item. Two
                // articles give [HistoryItem(a,1), HistoryLoginItem(b)], one gives only
                // HistoryLoginItem, and an empty list has lastIndex -1, so no item matches.
                list.mapIndexed { index, item ->
                    if (index == lastIndex) {
                        HistoryLoginItem(item)
                    } else {
                        HistoryItem(item, index + 1)
                    }
                }
            }
            .cache()
    }

    // 履歴を全件削除し、少し待ってから読み込み直す
    fun deleteHistory() {
        // データをクリアする
        historyService.deleteAll()
        // Waits 100 ms, then continues on the main thread before rebuilding the history stream.
        val stream = Single
            .just(Unit)
            .delay(DETELE_DELAY_VALUE.toLong(), TimeUnit.MILLISECONDS)
            .observeMainThread()

        // Added to disposables, so a pause during the delay cancels the reload.
        stream.subscribe({
            // キャッシュをクリアして再生成する
            reloadHistoryStream()
            load()
        }, {}).addTo(disposables)
    }

    /**
     * The history limits are internal, so other code in the module can use them as well.
     */
    companion object {
        internal const val HISTORY_LIMIT_ALMOST = 2
        internal const val HISTORY_LIMIT_LOGIN = 10
        private const val DETELE_DELAY_VALUE: Int = 100
    }
}
