/*
 * Backs the bottom navigation once it is added as a lifecycle observer. ON_CREATE handles
 * launch-time work: the launch count, remote config and experiment fetches, and retention
 * tracking. ON_START refreshes the push registration, ON_RESUME records visits, the ranking badge
 * and the my-page icon, and ON_STOP clears the Rx subscriptions. Results reach the view through
 * publishers exposed as PublishLiveData. The view also asks this class for tooltip and onboarding
 * decisions, which rest on shared preferences and the in-memory tooltipShown flag, and it reports
 * tab changes through onTabSelected and onTooltipTabSelected.
 */
package jp.co.weltalin.android.news.v2.app.navigation

import android.graphics.drawable.Drawable
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.analytics2.SettingsStatsSender
import app.context.ContextUtils
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsSender
import app.visit.DailyVisitTracker
import app.visit.PageViewCounter
import app.visit.VisitReporter
import app.visit.WeeklyVisitTracker
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Date
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.gcm.model.RegistrationIdClient
import jp.co.weltalin.android.news.libs.review.model.ReviewUtil
import jp.co.weltalin.android.news.libs.review.model.ReviewUtilExt
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.app.yahooanalytics.NewsYahooAnalytics
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.FirstLoadAfterPushChecker
import jp.co.weltalin.android.news.v2.domain.MyPageIconUseCase
import jp.co.weltalin.android.news.v2.domain.PushReceivedChecker
import jp.co.weltalin.android.news.v2.domain.RankingBadgePolicy
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramCampaignServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramController
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.ext.ArticlePublisher
import jp.co.weltalin.android.news.v2.ext.PublishLiveData
import jp.co.weltalin.android.news.v2.ext.singleIoToMain
import calvotro.ConfigInitializer

@StabilityInferred(parameters = 0)
class NavigationViewModel(
    private val adjustService: AdjustService = AdjustTracker(
    ),
    private val firebaseLogger: AnalyticsSender = AnalyticsSender(
        FirebaseAnalytics.getInstance(
            ContextUtils.getAppContext()
        )
    ),
    private val notificationService: PushReceivedChecker = FirstLoadAfterPushChecker(
    ),
    private val actionProgramCampaignService: ActionProgramController = ActionProgramCampaignServiceImpl(
    ),
    private val adjustWeeklyVisitEventTrackingService: VisitReporter = WeeklyVisitTracker(
    ),
    private val adjustDailyVisitEventTrackingService: VisitReporter = DailyVisitTracker(
    ),
    private val adjustTodayPvEventTrackingService: PageViewCounter = PageViewCounter(
    )
) : ViewModel(), LifecycleObserver {

    /**
     * Null until setSelectedItemId or onTabSelected is first called, so the first onTabSelected
     * never counts as leaving ranking.
     */
    private var selectedItemId: Int? = null
    private val rankingBadgeService: RankingBadgePolicy = RankingBadgePolicy()
    private val experimentService: ConfigInitializer = ConfigInitializer()
    private val miffyService: MiffyServiceImpl = MiffyServiceImpl()
    /**
     * Holds every Rx subscription started here; because it is cleared on ON_STOP, an icon load
     * still running when the screen stops delivers nothing.
     */
    private val disposables = CompositeDisposable()
    private val _rankingBadgeTabId: ArticlePublisher<Int> = ArticlePublisher()
    val rankingBadgeTabId: PublishLiveData<Int>
        get() = _rankingBadgeTabId
    private val _rankingVisitedTabId: ArticlePublisher<Int> = ArticlePublisher()
    val rankingVisitedTabId: PublishLiveData<Int>
        get() = _rankingVisitedTabId
    private val _myPageIconState: ArticlePublisher<MyPageIconState> = ArticlePublisher()
    val myPageIconState: PublishLiveData<MyPageIconState>
        get() = _myPageIconState
    private val userIconRepository: MyPageIconUseCase = MyPageIconUseCase()
    private val cybeVio: CybeVio = CybeVio

    sealed class MyPageIconState {
        @StabilityInferred(parameters = 0)
        data class LogOut(val icon: Drawable) : MyPageIconState()
        @StabilityInferred(parameters = 0)
        data class LogIn(val icon: Drawable?) : MyPageIconState()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        ReviewUtil.incrementLaunchCount()
        // Both fetches run on IO schedulers with empty handlers, so their errors are swallowed and
        // never reach the view.
        experimentService.initAndFetch()
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
            .addTo(disposables)
        // This chain is RxJava 3 while the composite is RxJava 2, so its Disposable is wrapped
        // with Disposables.fromAction and cleared together with the rest.
        miffyService.registerExperimentIds()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .subscribe(
                {
                    // An empty test id is skipped; otherwise it is passed to the logger's g, and
                    // nothing happens when getLogger() returns null.
                    miffyService.getTestId().takeIf { it.isNotEmpty() }?.let { testId ->
                        NewsYahooAnalytics.getLogger()?.g(testId)
                    }
                },
                {}
            )
            .let { disposables.add(io.reactivex.disposables.Disposables.fromAction(it::dispose)) }
        trackRetention()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        SettingsStatsSender.send(ContextUtils.getAppContext()) {
            adjustWeeklyVisitEventTrackingService.post()
            adjustTodayPvEventTrackingService.resetCount()
        }

        // Every resume overwrites the latest launch time in the device group with the current
        // epoch milliseconds.
        val preferences = Preferences(ContextUtils.getAppContext(), "device")
        preferences.putLong(PreferenceKeys.AppLaunchKeys.LATEST_LAUNCH_TIME, System.currentTimeMillis())

        if (rankingBadgeService.shouldShowRankingBadge()) {
            _rankingBadgeTabId.setValue(R.id.app_nav_ranking)
        }

        loadMyPageIcon()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        registerRegistrationId()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // clear rather than dispose keeps the composite usable, so subscriptions added by the next
        // onResume are still tracked.
        disposables.clear()
    }

    private fun registerRegistrationId() {
        // The refresh is skipped while isJustAfterReceived10Minutes() is true; otherwise each
        // ON_START creates a new RegistrationIdClient and refreshes.
        if (!notificationService.isJustAfterReceived10Minutes()) {
            RegistrationIdClient().refreshRegistrationId()
        }
    }

    @VisibleForTesting
    fun trackRetention() {
        // Counts the days between the AppUtil.getDeviceLong timestamp and now. At 29 days only the
        // daily visit is posted; at 30 or more, RETENTION_30 and the Firebase 30-day event are
        // also sent, and they are sent on every call because nothing records that they were sent.
        if (TimeUtil.getDaysBetween(AppUtil.getDeviceLong(ContextUtils.getAppContext()), System.currentTimeMillis()) >= 30) {
            adjustService.trackEvent(AdjustService.Event.RETENTION_30)
            firebaseLogger.sendEvent(AnalyticsEvent.Continuation30DayEvent())
        }
        adjustDailyVisitEventTrackingService.post()
    }

    fun setSelectedItemId(itemId: Int) {
        selectedItemId = itemId
    }

    fun shouldShowReview(): Boolean {
        return ReviewUtilExt.shouldShowReview()
    }

    fun onTabSelected(itemId: Int) {
        // Only leaving ranking counts as a visit: going from ranking to home stores the visited
        // time and emits the ranking id, while home to ranking or ranking to ranking only updates
        // the selection.
        if (selectedItemId == R.id.app_nav_ranking && itemId != R.id.app_nav_ranking) {
            rankingBadgeService.setRankingVisitedTime()
            _rankingVisitedTabId.setValue(R.id.app_nav_ranking)
        }
        selectedItemId = itemId
    }

    private val _tooltipVisible = ArticlePublisher<Boolean>()
    val tooltipVisible: PublishLiveData<Boolean>
        get() = _tooltipVisible
    /**
     * Set when getActionProgramTooltipInfo decides to show and reset by onTooltipTabSelected, so
     * the campaign tooltip is offered at most once between tab taps.
     */
    private var tooltipShown = false

    /**
     * Checks run in order: campaign period, login via cybeVio, the in-memory flag, then the stored
     * hide time; the first check that fails returns false.
     */
    private fun shouldShowActionProgramTooltip(isCampaignPeriod: Boolean): Boolean {
        if (!isCampaignPeriod) {
            return false
        } else if (!cybeVio.isLogin()) {
            return false
        } else {
            if (tooltipShown) {
                return false
            }
            val picsKey = "action_program_campaign_tooltip_hide_time"
            val actionTooltipHideTime = Preferences(
                ContextUtils.getAppContext(),
                SettingKeys.presentGroup
            ).getLong(picsKey, 0L)

            // A hide time with today's date suppresses the tooltip for the rest of that date; 0 is
            // the default when no hide time was ever stored.
            if (TimeUtil.getDateInt(actionTooltipHideTime) == TimeUtil.getTodayDateInt()) {
                return false
            } else {
                val campaign = actionProgramCampaignService.getCampaign()
                // True when no hide time is stored and isAchievedTooltipDisplayAction holds, or
                // when isBeforeActionToolTipHideTime holds for the stored time; a campaign that is
                // not Campaign.ActionProgram fails the cast and yields false.
                return try {
                    val actionProgram = campaign as Campaign.ActionProgram
                    (actionTooltipHideTime == 0L && actionProgram.isAchievedTooltipDisplayAction())
                            || actionProgram.isBeforeActionToolTipHideTime(Date(actionTooltipHideTime))
                } catch (e: Exception) {
                    false
                }
            }
        }
    }

    fun getActionProgramTooltipInfo(): Triple<Boolean, Int?, Int?> {

        // Returns the visible flag, the tab id to anchor on and the string resource. A true result
        // also sets tooltipShown, so the next call returns (false, null, null) until a tab is
        // selected.
        return if (shouldShowActionProgramTooltip(actionProgramCampaignService.isCampaignPeriod())) {
            tooltipShown = true
            Triple(true, R.id.app_nav_other, R.string.tooltip_action_program)
        } else {
            Triple(false, null, null)
        }
    }

    fun getOnceTooltipInfo(): Triple<Boolean, Int?, Int?> {
        // shouldShow follows only the once flag, while the ids are filled in only outside the
        // campaign period, so during a campaign with the flag unset the result is (true, null,
        // null).
        val done = OnceTimeChecker.isDone(ContextUtils.getAppContext(), "show_action_program_tooltip")
        val shouldShow = !done
        val itemIdAndTextPair = if (!actionProgramCampaignService.isCampaignPeriod() && !done) {
            Pair<Int?, Int?>(R.id.app_nav_other, R.string.tooltip_once_action_program)
        } else {
            Pair<Int?, Int?>(null, null)
        }

        return Triple(
            shouldShow,
            itemIdAndTextPair.first,
            itemIdAndTextPair.second,
        )
    }

    fun loadMyPageIcon() {
        // Built up front because every branch, including a failed load, falls back to this
        // drawable.
        val defaultIcon = VectorDrawableCompat.create(
            ContextUtils.getAppContext().resources,
            R.drawable.app_icon_settings_fill,
            null
        ) as Drawable
        val iconUrl = userIconRepository.loadIconUrl()
        // An empty URL is handled like a logged-out user, so no fetch is attempted.
        if (this.cybeVio.isLogin() && iconUrl.isNotEmpty()) {
            MyPageIconLoader.loadIcon(iconUrl)
                .singleIoToMain()
                .subscribe(
                    { loadedIcon -> this._myPageIconState.setValue(MyPageIconState.LogIn(loadedIcon)) },
                    { this._myPageIconState.setValue(MyPageIconState.LogIn(defaultIcon)) }
                )
                .addTo(disposables)
        } else {
            this._myPageIconState.setValue(MyPageIconState.LogOut(defaultIcon))
        }
    }

    fun onTooltipTabSelected(@IdRes tabResourceId: Int) {
        // Any tab tap re-arms the campaign tooltip for getActionProgramTooltipInfo.
        tooltipShown = false
        if (tabResourceId == R.id.app_nav_other) {

            // Inside the campaign period, storing the current time as the hide time suppresses the
            // tooltip for the rest of the day; outside it, the one-time tooltip is marked done
            // instead.
            if (actionProgramCampaignService.isCampaignPeriod()) {
                Preferences(ContextUtils.getAppContext(), SettingKeys.presentGroup)
                    .putLong("action_program_campaign_tooltip_hide_time", System.currentTimeMillis())
            } else {

                OnceTimeChecker.markDone(ContextUtils.getAppContext(), "show_action_program_tooltip")
            }
        }
    }
    fun shouldShowOnboarding(): Boolean {
        val prefs = Preferences(ContextUtils.getAppContext(), SettingKeys.campaignGroup)
        // Defaults to true when the key was never written, so onboarding shows until
        // dismissOnboarding stores false.
        return prefs.getBoolean(PreferenceKeys.campaignFirstExecuteKey, true)
    }

    fun dismissOnboarding() {
        val prefs = Preferences(ContextUtils.getAppContext(), SettingKeys.campaignGroup)
        prefs.putBoolean(PreferenceKeys.campaignFirstExecuteKey, false)
    }
}
