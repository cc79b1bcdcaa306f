/*
 * Backs the home screen and also observes its lifecycle. On start it loads missed topics and the
 * topic list together, then requests utility data. On resume it sends header and tab logs and
 * decides whether to show the reload appeal. On stop it drops pending subscriptions. Results reach
 * the UI through three LiveData streams: the reload-appeal animation, whether the list needs
 * refreshing and whether an update is available. Touch moves flip the appeal between fade-in and
 * fade-out by scroll direction. All of these write LiveData.value, so they must run on the main
 * thread.
 */
package jp.co.weltalin.android.news.v2.app.home

import api.ResultCallback
import analytics.YjTrendLogger
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import android.view.MotionEvent
import app.context.ContextUtils
import app.notification.settings.DisplaySettingsTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.category.model.Category
import jp.co.weltalin.android.news.libs.category.data.CategoryData
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.app.customlogger.module.top.base.HeadSensor
import jp.co.weltalin.android.news.v2.app.customlogger.module.top.base.TopTabSensor
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.MissedTopicsRepository
import jp.co.weltalin.android.news.v2.domain.MissedTopicsRepositoryImpl
import jp.co.weltalin.android.news.v2.domain.TopicsListService
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import jp.co.weltalin.android.news.v2.ext.observableIoToMain
import calvotro.MissedTopicsLoader

/**
 * Every collaborator has a default, so the class can be built with no arguments.
 */
internal class HomeViewModel(
    private val topicsListService: TopicsListService = TopicsListService(),
    private val missedTopicsService: MissedTopicsRepository = MissedTopicsRepositoryImpl(),
    private val displaySettingsChecker: DisplaySettingsTracker = DisplaySettingsTracker(),
    private val headSensor: HeadSensor = HeadSensor(),
    private val tabSensor: TopTabSensor = TopTabSensor(ContextUtils.getAppContext()),
    private val pushPreferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.PUSH),
    private val topMissedTopicsService: MissedTopicsLoader = MissedTopicsLoader(),
) : ViewModel(), LifecycleObserver {

    /**
     * Holds the loadTopics subscriptions; clearing them on stop means results that arrive later
     * are not delivered.
     */
    private val disposables = CompositeDisposable()
    private val _reloadAppealAnimType = MutableLiveData<ReloadAppealAnimType>()
    /**
     * A value of 0 means there is no earlier move in the current gesture.
     */
    private var lastTouchY = 0F
    /**
     * The eventTime of the last show and the last hide, compared against a 500 ms window in
     * onTouchEvent.
     */
    private var lastShowTime = 0L
    private var lastHideTime = 0L

    enum class ReloadAppealAnimType {
        SHOW_FADE_IN_ANIM,
        HIDE_FADE_OUT_ANIM,
        HIDE,
        ;
    }

    /**
     * Each path that shows the appeal checks this first; when it is false, HIDE is posted instead.
     */
    private fun shouldShowReloadAppeal(): Boolean {
        return topicsListService.needsShowReloadAppealModule()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // One logger per resume is shared by both sensors.
        val logger = YjTrendLogger("YOUR_SPACE_ID")
        headSensor.setCustomLogger(logger)
        headSensor.logHeaderLinks()
        tabSensor.setCustomLogger(logger)
        tabSensor.sendTabLog()
        if (shouldShowReloadAppeal()) {
            _reloadAppealAnimType.value = ReloadAppealAnimType.SHOW_FADE_IN_ANIM
            headSensor.logReload()
        } else {
            _reloadAppealAnimType.value = ReloadAppealAnimType.HIDE
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        // The flag is read first and passed as startUp, which becomes force in loadList. It is
        // then reset right away, before the load finishes, so later starts do not force a reload.
        val hasNewEmgPush =
            pushPreferences.getBoolean("has_new_emg_push", false)
        loadTopics(hasNewEmgPush)
        refreshUtility()
        pushPreferences.putBoolean("has_new_emg_push", false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // clear rather than dispose, so the same composite can take new subscriptions on the next
        // start.
        disposables.clear()
    }

    private fun loadMissedTopics(): TopMissedTopics = topMissedTopicsService.load()

    fun resetTabSensor() {
        tabSensor.logSettingTap()
    }

    fun onTopicTapped(title: String, topicId: Int, position: Int) {
        tabSensor.logTabClick(title, topicId, position)
    }

    fun flushTabSensor() {
        tabSensor.logLanguageTap()
    }

    fun onReloadClick() {
        headSensor.logClick("reload")
    }

    fun onSearchClick() {
        headSensor.logClick("srch")
    }

    fun onMenuClick() {
        headSensor.logClick("menu")
    }

    fun onPullReloadClick() {
        headSensor.logClick("p_reload")
    }

    fun onBottomReloadClick() {
        headSensor.logClick("b_reload")
    }

    /**
     * The requested type is only applied when the appeal is needed; otherwise the result is HIDE
     * whatever was asked.
     */
    fun showReloadAppeal(animType: ReloadAppealAnimType) {
        if (shouldShowReloadAppeal()) {
            _reloadAppealAnimType.value = animType
        } else {
            _reloadAppealAnimType.value = ReloadAppealAnimType.HIDE
        }
    }

    /** スクロール方向に応じて再読込みアピールの表示・非表示を切り替える */
    fun onTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {    /* 前の y値を保持 */
                // The first move after a reset only records y.
                if (lastTouchY != 0F) {
                    val dy = event.y - lastTouchY
                    // Any dy below 1, including 0, hides the appeal and any dy above 1 shows it. A
                    // dy of exactly 1 changes nothing except the stored y. For example, going from
                    // y 300 to 290 gives dy -10, which hides.
                    if (dy < 1F) {
                        // This returns before lastTouchY is updated. Shown at 1000 ms and moved at
                        // 1300 ms gives 300 < 500, so the hide is skipped and the old y stays as
                        // the baseline.
                        if (event.eventTime - lastShowTime < 500) {
                            return
                        }
                        lastHideTime = event.eventTime
                        showReloadAppeal(ReloadAppealAnimType.HIDE_FADE_OUT_ANIM)
                    } else if (dy > 1F) {
                        if (event.eventTime - lastHideTime < 500) {
                            return
                        }
                        lastShowTime = event.eventTime
                        showReloadAppeal(ReloadAppealAnimType.SHOW_FADE_IN_ANIM)
                    }
                }
                lastTouchY = event.y
            }
            MotionEvent.ACTION_UP -> {    /* y値をリセット */
                // The next gesture starts without a baseline.
                lastTouchY = 0F
            }
        }
    }

    /**
     * Categories are loaded again on every access.
     */
    val categories: List<CategoryData> get() = Category.loadCategories(ContextUtils.getAppContext())

    private val _needsRefresh = MutableLiveData<Boolean>()
    private val _updateAvailable = MutableLiveData<Boolean>()
    /**
     * A false result leaves updateAvailable unchanged; only an error sets it to false.
     */
    private val utilityClient = UtilityClient (
        ContextUtils.getAppContext(),
        object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                if (!result) {
                    return
                }
                _updateAvailable.value = true
            }

            override fun onError(errorCode: Int) {
                _updateAvailable.value = false
            }
        },
    )

    val needsRefresh: LiveData<Boolean>
        get() = _needsRefresh

    val reloadAppealAnimType: LiveData<ReloadAppealAnimType>
        get() = _reloadAppealAnimType

    val updateAvailable: LiveData<Boolean>
        get() = _updateAvailable

    fun hasExtraTopics(): Boolean = topicsListService.hasExtra()

    val needsTopicsUpdate: Boolean get() = topicsListService.needsUpdate()

    /** 見逃しトピックスとトピックス一覧をまとめて取得し、結果を反映する */
    fun loadTopics(startUp: Boolean) {
        // The patternType of the loaded TopMissedTopics is used as the topic IDs to fetch.
        val topicIds = loadMissedTopics().patternType
        // zip emits only once both sources succeed; if either one fails, the error branch runs.
        val zipped = Singles.zip(
            missedTopicsService.get(topicIds),
            topicsListService.loadList(category = "", force = startUp),
        ).toObservable()
        zipped.observableIoToMain().subscribe({ (missedTopics, response) ->
            if (missedTopics.firstOrNull() is TopicsUiState.Success) {    /* itemがあるときのみsave */
                missedTopicsService.save(
                    missedTopics.filterIsInstance<TopicsUiState.Success>())
            }
            // This goes through showReloadAppeal, so it is still subject to
            // shouldShowReloadAppeal.
            showReloadAppeal(ReloadAppealAnimType.SHOW_FADE_IN_ANIM)
            // A refresh is needed when the response is an update or the display settings have
            // changed.
            _needsRefresh.value = response.isUpdate || displaySettingsChecker.settingsChanged()
        }, {
            // On failure the appeal is hidden without the check, and a refresh is always
            // requested.
            _reloadAppealAnimType.value = ReloadAppealAnimType.HIDE
            _needsRefresh.value = true
        }).addTo(disposables)
    }

    fun refreshUtility(force: Boolean = false) {
        // force defaults to false, as in the onStart call.
        utilityClient.requestData(force)
    }
}
