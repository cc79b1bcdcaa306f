/*
 * Records visit times in a preference string set and reports users who visit three times within a
 * day. Each post seeds the set on a first visit, skips one visit after the deferred-launch flag is
 * set, restarts the set when the newest time is a day or more old, or else appends the time and
 * sends the event to Adjust and Firebase once three or more times are held.
 */
package app.visit

import app.context.ContextUtils
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsSender
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import jp.co.weltalin.android.news.config.PreferenceKeys.AppStatsKeys
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.AdjustService
import jp.co.weltalin.android.news.v2.domain.AdjustTracker

/**
 * 1日3回以上訪問している利用者か判定するクラス
 */
class DailyVisitTracker(
        private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.newsAdjustEvent),
        private val adjustService: AdjustService = AdjustTracker(),
        private val firebaseLogger: AnalyticsSender = AnalyticsSender(FirebaseAnalytics.getInstance(ContextUtils.getAppContext()))
) : VisitReporter {
    /**
     * Set only by postWithTime and never cleared, so every later post call reuses that fixed time.
     */
    private var targetTime: Long? = null

    /**
     * 時刻を保存する
     *
     * @param currentTime 保存する時刻
     */
    private fun saveVisitTime(currentTime: Long) {
        saveVisitTimes(setOf(currentTime.toString()))
    }

    /**
     * 複数の時刻を保存する
     *
     * @param dailyVisitTimes 保存する時刻の Set
     */
    private fun saveVisitTimes(dailyVisitTimes: Set<String>) {
        preferences.putStringSet(AppStatsKeys.dailyVisitTimes, dailyVisitTimes)
    }

    /**
     * 訪問の記録を送信する
     */
    override fun post() {
        // 訪問時刻の Set を取得
        val times =
                preferences
                        .getStringSet<Set<String>>(AppStatsKeys.dailyVisitTimes, emptySet())
        // An empty set means no visit is stored yet, so only this time is saved and no count is
        // checked.
        val currentTime = targetTime ?: Date().time
        if (times.isEmpty()) {
            saveVisitTime(currentTime)
            return
        }

        // The flag is read only once times exist; it is cleared here, and that visit is neither
        // stored nor counted.
        val launchFromDeferred = preferences.getBoolean(AppStatsKeys.launchFromDeferred, false)
        if (launchFromDeferred) {
            preferences.putBoolean(AppStatsKeys.launchFromDeferred, false)
            return
        }

        // 最後の訪問時刻から１日以上経過していれば訪問の記録を削除
        val lastTime = times.maxOf { it.toLongOrNull() ?: 0L }
        // The set keeps no order, so the latest stored time is the last visit. A non-numeric
        // entry is read as 0L.
        val daysBetween = TimeUtil.getDaysBetween(lastTime, currentTime)
        // A gap of one day or more, as TimeUtil.getDaysBetween counts it, replaces the whole set
        // with the current time, so the count restarts at one.
        if (daysBetween >= 1) {
            saveVisitTime(currentTime)
            return
        }

        // Entries are strings, so an identical repeated time adds nothing; for example {t1, t2}
        // plus t3 gives size 3 and the events fire, as they do on every later post in the same
        // run.
        val newVisitTimes = times.toMutableSet()
        newVisitTimes.add(currentTime.toString())
        saveVisitTimes(newVisitTimes)

        // ３回以上であれば、イベントを送信する
        if (newVisitTimes.size < 3) return

        adjustService.trackEvent(AdjustService.Event.DAILY_VISIT_OVER)
        firebaseLogger.sendEvent(AnalyticsEvent.Use3TimesADayEvent())
    }

    fun postWithTime(unixTime: Long) {
        targetTime = unixTime
        post()
    }

    companion object {
        /**
         * Callable from Java as a static method; it writes the flag to the same preference file
         * the tracker reads by default.
         */
        @JvmStatic
        fun setDeferredFlag(context: Context) {
            val preference = Preferences(context, SettingKeys.newsAdjustEvent)
            preference.putBoolean(AppStatsKeys.launchFromDeferred, true)
        }
    }
}
