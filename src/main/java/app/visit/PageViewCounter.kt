/*
 * Counts page views in a stored integer and, from the tenth view on, sends the page-view event to
 * Adjust and Firebase on every post until resetCount zeroes the counter.
 */
package app.visit

import app.context.ContextUtils
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsSender
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.weltalin.android.news.config.PreferenceKeys.AppStatsKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker

class PageViewCounter(
        private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.newsAdjustEvent),
        private val adjustService: AdjustService = AdjustTracker(),
        private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext()))
): VisitReporter {
    override fun post() {
        // 現在の値を取得、インクリメントして保存
        val todayPv = preferences.getInt(AppStatsKeys.todayPv, 0) + 1
        // The count is saved before the threshold check, so views below ten still accumulate; for
        // example a stored 9 becomes 10 and the events fire.
        preferences.putInt(AppStatsKeys.todayPv, todayPv)

        // 閾値にまだ達していなければ中止
        if (todayPv < 10) return

        // 閾値を過ぎていたらイベントを送信
        adjustService.trackEvent(AdjustService.Event.TODAY_PV_OVER)
        firebaseLogger.sendEvent(AnalyticsEvent.Use10PvPerDayEvent())
    }

    /**
     * Nothing in this class ties the counter to a calendar day; it restarts only through this
     * method.
     */
    fun resetCount() {
        preferences.putInt(AppStatsKeys.todayPv, 0)
    }
}
